/* Stand-in for the RapidMiner host (not RapidMiner's code): reads the XRFF file "data_file" with Weka
 * and delivers it as an example set at port 0 ("output"). Weka's class attribute becomes the label. */
package com.rapidminer.operator.io;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Attributes;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.tools.Ontology;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import weka.core.Instance;
import weka.core.Instances;
import weka.core.xml.XMLInstances;

public class XrffExampleSource extends Operator {
	public XrffExampleSource(OperatorDescription description) {
		super(description);
		getOutputPorts().createPort("output");
	}

	public ExampleSet read() throws OperatorException {
		String file = getParameterAsString("data_file");
		Instances data;
		// Weka's XRFF reading (what its XRFFLoader does), without validating against a DOCTYPE that
		// plain XRFF files lack; a value "?" is taken as missing, as Weka's missing="yes".
		try {
			String xrff = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
					.replaceAll("<value(\\s[^>]*)?>\\s*\\?\\s*</value>", "<value$1 missing=\"yes\"/>");
			XMLInstances xml = new XMLInstances();
			xml.setValidating(false);
			xml.setXML(new StringReader(xrff));
			data = xml.getInstances();
		} catch (Exception e) {
			throw new OperatorException("Cannot read XRFF file " + file + ": " + e, e);
		}
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (int j = 0; j < data.numAttributes(); j++) {
			weka.core.Attribute wekaAttribute = data.attribute(j);
			if (wekaAttribute.isNumeric() || wekaAttribute.isDate()) {
				attributes.add(new Attribute(wekaAttribute.name(), Ontology.REAL));
			} else {
				Attribute attribute = new Attribute(wekaAttribute.name(),
						wekaAttribute.isNominal() && wekaAttribute.numValues() == 2 ? Ontology.BINOMINAL : Ontology.POLYNOMINAL);
				for (int v = 0; v < wekaAttribute.numValues(); v++)
					attribute.mapString(wekaAttribute.value(v));
				attributes.add(attribute);
			}
		}
		List<double[]> rows = new ArrayList<double[]>();
		for (Instance instance : data) {
			double[] row = new double[attributes.size()];
			for (int j = 0; j < row.length; j++)
				row[j] = instance.isMissing(j) ? Double.NaN
						: attributes.get(j).isNominal() ? attributes.get(j).mapString(instance.stringValue(j)) : instance.value(j);
			rows.add(row);
		}
		String[] roles = new String[attributes.size()];
		if (data.classIndex() >= 0)
			roles[data.classIndex()] = Attributes.LABEL_NAME;
		return ExampleSetFactory.createExampleSet(attributes, roles, rows);
	}

	@Override
	public void doWork() throws OperatorException {
		getOutputPorts().getPortByIndex(0).deliver(read());
	}
}
