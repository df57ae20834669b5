/* Stand-in for the RapidMiner host (not RapidMiner's code): writes RapidMiner's process XML, the format
 * XMLImporter reads. A parameter holding a list (see ParameterTypeList) is written as <list>. */
package com.rapidminer.io.process;

import com.rapidminer.operator.ExecutionUnit;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.ProcessRootOperator;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.parameter.ParameterTypeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLExporter {
	public static Document export(ProcessRootOperator root) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element process = document.createElement("process");
			// The version attribute is fixed at 5.3 in this stub, whereas RapidMiner writes the
			// version of the running program.
			process.setAttribute("version", "5.3");
			document.appendChild(process);
			process.appendChild(operator(document, root));
			return document;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element operator(Document document, Operator operator) {
		Element element = document.createElement("operator");
		// Every operator is written as activated here, whatever its state; RapidMiner writes each
		// operator's actual activation flag.
		element.setAttribute("activated", "true");
		element.setAttribute("class", operator.getOperatorDescription().getKey());
		element.setAttribute("name", operator.getName());
		for (Map.Entry<String, String> parameter : operator.getParameters().entrySet()) {
			// Here a value becomes a list only because the pair separator appears in its string,
			// so a plain text parameter that contains the separator is also split into a list;
			// RapidMiner decides by the parameter's declared type.
			if (parameter.getValue().contains(ParameterTypeList.PAIR_SEPARATOR)) {
				Element list = document.createElement("list");
				list.setAttribute("key", parameter.getKey());
				for (String[] pair : ParameterTypeList.transformString2List(parameter.getValue()))
					list.appendChild(parameter(document, pair[0], pair[1]));
				element.appendChild(list);
			} else
				element.appendChild(parameter(document, parameter.getKey(), parameter.getValue()));
		}
		if (operator instanceof OperatorChain)
			for (ExecutionUnit unit : ((OperatorChain) operator).getSubprocesses())
				element.appendChild(unit(document, unit));
		return element;
	}

	private static Element unit(Document document, ExecutionUnit unit) {
		Element element = document.createElement("process");
		element.setAttribute("expanded", "true");
		List<OutputPort> sources = new ArrayList<OutputPort>(unit.getInnerSources().getAllPorts());
		for (Operator operator : unit.getOperators()) {
			element.appendChild(operator(document, operator));
			sources.addAll(operator.getOutputPorts().getAllPorts());
		}
		for (OutputPort from : sources) {
			InputPort to = from.getDestination();
			if (to == null)
				continue;
			Element connect = document.createElement("connect");
			if (from.getPorts() != unit.getInnerSources())
				connect.setAttribute("from_op", from.getPorts().getOwner().getName());
			connect.setAttribute("from_port", from.getName());
			if (to.getPorts() != unit.getInnerSinks())
				connect.setAttribute("to_op", to.getPorts().getOwner().getName());
			connect.setAttribute("to_port", to.getName());
			element.appendChild(connect);
		}
		return element;
	}

	private static Element parameter(Document document, String key, String value) {
		Element parameter = document.createElement("parameter");
		parameter.setAttribute("key", key);
		parameter.setAttribute("value", value);
		return parameter;
	}
}
