/* Stand-in for the RapidMiner host (not RapidMiner's code): a prediction model held by a Weka classifier,
 * and the bridge between example sets and Weka's Instances (the regular attributes and the label; nominal
 * stays nominal, numerical becomes numeric, NaN is missing). Attributes are matched by name, so the model
 * also applies to sets whose attributes come in another order or that have no label. */
package com.rapidminer.operator.learner;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Attributes;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.table.ExampleTable;
import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.tools.Ontology;

import java.util.ArrayList;
import java.util.List;

import weka.classifiers.Classifier;
import weka.core.DenseInstance;
import weka.core.Instances;

public class WekaModel extends AbstractIOObject implements Model {
	private static final long serialVersionUID = 1L;

	private final Instances header;
	private final Classifier classifier;

	public WekaModel(Instances header, Classifier classifier) {
		this.header = header;
		this.classifier = classifier;
	}

	/** Weka attributes for the regular attributes and, last and as class, the label. */
	public static Instances header(ExampleSet exampleSet) throws OperatorException {
		Attribute label = exampleSet.getAttributes().getLabel();
		if (label == null)
			throw new OperatorException("The example set has no label.");
		ArrayList<weka.core.Attribute> attributes = new ArrayList<weka.core.Attribute>();
		for (Attribute attribute : exampleSet.getAttributes())
			attributes.add(toWeka(attribute));
		attributes.add(toWeka(label));
		Instances header = new Instances("data", attributes, 0);
		header.setClassIndex(attributes.size() - 1);
		return header;
	}

	private static weka.core.Attribute toWeka(Attribute attribute) {
		if (attribute.isNominal())
			return new weka.core.Attribute(attribute.getName(), new ArrayList<String>(attribute.getValues()));
		return new weka.core.Attribute(attribute.getName());
	}

	/** The examples as instances of the header: its attributes found by name, its class as the label. */
	public static Instances toInstances(Instances header, ExampleSet exampleSet) {
		Attributes attributes = exampleSet.getAttributes();
		Attribute[] columns = new Attribute[header.numAttributes()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = i == header.classIndex() ? attributes.getLabel() : attributes.get(header.attribute(i).name());
		Instances data = new Instances(header, exampleSet.size());
		for (Example example : exampleSet) {
			double[] values = new double[columns.length];
			for (int i = 0; i < columns.length; i++) {
				weka.core.Attribute attribute = header.attribute(i);
				if (columns[i] == null)
					values[i] = Double.NaN;
				else if (attribute.isNominal()) {
					int index = attribute.indexOfValue(example.getNominalValue(columns[i]));
					values[i] = index < 0 ? Double.NaN : index;
				} else
					values[i] = example.getValue(columns[i]);
			}
			data.add(new DenseInstance(1, values));
		}
		return data;
	}

	/** A new example set (new table) with the input's attributes and the predicted label. */
	@Override
	public synchronized ExampleSet apply(ExampleSet exampleSet) throws OperatorException {
		Instances data = toInstances(header, exampleSet);
		weka.core.Attribute labelAttribute = header.classAttribute();
		Attribute prediction = new Attribute("prediction(" + labelAttribute.name() + ")",
				labelAttribute.isNominal() ? Ontology.POLYNOMINAL : Ontology.REAL);
		for (int i = 0; i < labelAttribute.numValues(); i++)
			prediction.mapString(labelAttribute.value(i));

		List<Attribute> old = exampleSet.getAttributes().allAttributes();
		Attributes attributes = exampleSet.getAttributes().clone();
		ExampleTable table = new ExampleTable(attributes.allAttributes());
		table.addAttribute(prediction);
		for (int i = 0; i < exampleSet.size(); i++) {
			Example example = exampleSet.getExample(i);
			double[] row = new double[old.size() + 1];
			for (int j = 0; j < old.size(); j++)
				row[j] = example.getValue(old.get(j));
			try {
				row[old.size()] = classifier.classifyInstance(data.instance(i));
			} catch (Exception e) {
				throw new OperatorException("Cannot apply the model: " + e.getMessage(), e);
			}
			table.addDataRow(row);
		}
		attributes.setPredictedLabel(prediction);
		return new ExampleSet(table, attributes, null);
	}
}
