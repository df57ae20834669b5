/* Stand-in for the RapidMiner host (not RapidMiner's code): reads RapidMiner's process XML. The outer
 * operator's parameters go to the root operator; each nested <process> fills the next subprocess. */
package com.rapidminer.io.process;

import com.rapidminer.Process;
import com.rapidminer.operator.ExecutionUnit;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.parameter.ParameterTypeList;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.XMLException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLImporter {
	public static final Charset PROCESS_FILE_CHARSET = StandardCharsets.UTF_8;

	public static void parse(InputStream in, Process process) throws IOException, XMLException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			Element operator = children(root, "operator").get(0);
			process.getRootOperator().rename(operator.getAttribute("name"));
			readOperator(operator, process.getRootOperator());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException("Cannot read process: " + e, e);
		}
	}

	/** Sets the parameters of the operator and fills its subprocesses from the element. */
	private static void readOperator(Element element, Operator operator) throws XMLException, OperatorCreationException {
		for (Element parameter : children(element, "parameter"))
			operator.setParameter(parameter.getAttribute("key"), parameter.getAttribute("value"));
		// Only parameter and list elements set parameters in this stub; enumeration elements,
		// which RapidMiner's process XML also uses, are ignored.
		for (Element list : children(element, "list")) {
			List<String[]> pairs = new ArrayList<String[]>();
			for (Element parameter : children(list, "parameter"))
				pairs.add(new String[] { parameter.getAttribute("key"), parameter.getAttribute("value") });
			operator.setParameter(list.getAttribute("key"), ParameterTypeList.transformList2String(pairs));
		}
		List<Element> subprocesses = children(element, "process");
		for (int i = 0; i < subprocesses.size(); i++)
			readUnit(subprocesses.get(i), ((OperatorChain) operator).getSubprocess(i));
	}

	private static void readUnit(Element element, ExecutionUnit unit) throws XMLException, OperatorCreationException {
		for (Element child : children(element, "operator")) {
			Operator operator = OperatorService.createOperator(child.getAttribute("class"));
			operator.rename(child.getAttribute("name"));
			unit.addOperator(operator);
			readOperator(child, operator);
		}
		for (Element connect : children(element, "connect")) {
			String fromOp = connect.getAttribute("from_op"), toOp = connect.getAttribute("to_op");
			OutputPort from = fromOp.isEmpty() ? unit.getInnerSources().getPortByName(connect.getAttribute("from_port"))
					: find(unit, fromOp).getOutputPorts().getPortByName(connect.getAttribute("from_port"));
			InputPort to = toOp.isEmpty() ? unit.getInnerSinks().getPortByName(connect.getAttribute("to_port"))
					: find(unit, toOp).getInputPorts().getPortByName(connect.getAttribute("to_port"));
			if (from == null || to == null)
				throw new XMLException("Unknown port in connection " + fromOp + "." + connect.getAttribute("from_port")
						+ " -> " + toOp + "." + connect.getAttribute("to_port"), null);
			from.connectTo(to);
		}
	}

	private static Operator find(ExecutionUnit unit, String name) throws XMLException {
		for (Operator operator : unit.getOperators())
			if (operator.getName().equals(name))
				return operator;
		throw new XMLException("Unknown operator: " + name, null);
	}

	private static List<Element> children(Element element, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && node.getNodeName().equals(tag))
				result.add((Element) node);
		return result;
	}
}
