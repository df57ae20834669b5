/* Stand-in for the RapidMiner host (not RapidMiner's code): appends the rows of example sets ("example
 * set 1", "example set 2" -> "merged set"). Attributes are matched by name, their union is kept (a row
 * lacking one gets a missing value), nominal values by their strings; types and roles come from the
 * first set that has the attribute. */
package com.rapidminer.operator.preprocessing.join;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.ports.InputPort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExampleSetMerge extends Operator {
	public ExampleSetMerge(OperatorDescription description) {
		super(description);
		getInputPorts().createPort("example set 1");
		getInputPorts().createPort("example set 2");
		getOutputPorts().createPort("merged set");
	}

	public ExampleSet merge(List<ExampleSet> exampleSets) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		List<String> names = new ArrayList<String>();
		List<String> roles = new ArrayList<String>();
		for (ExampleSet exampleSet : exampleSets) {
			for (Attribute attribute : exampleSet.getAttributes().allAttributes()) {
				if (names.contains(attribute.getName()))
					continue;
				String role = exampleSet.getAttributes().getRole(attribute);
				names.add(attribute.getName());
				attributes.add(attribute.clone());
				roles.add(roles.contains(role) ? null : role);
			}
		}
		List<double[]> rows = new ArrayList<double[]>();
		for (ExampleSet exampleSet : exampleSets) {
			for (Example example : exampleSet) {
				double[] row = new double[attributes.size()];
				Arrays.fill(row, Double.NaN);
				for (Attribute source : exampleSet.getAttributes().allAttributes()) {
					int i = names.indexOf(source.getName());
					Attribute target = attributes.get(i);
					double value = example.getValue(source);
					row[i] = Double.isNaN(value) || !source.isNominal() && !target.isNominal() ? value
							: target.isNominal() ? target.mapString(example.getNominalValue(source)) : parse(example.getNominalValue(source));
				}
				rows.add(row);
			}
		}
		return ExampleSetFactory.createExampleSet(attributes, roles.toArray(new String[0]), rows);
	}

	private static double parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	@Override
	public void doWork() throws OperatorException {
		List<ExampleSet> exampleSets = new ArrayList<ExampleSet>();
		for (InputPort port : getInputPorts().getAllPorts())
			if (port.getDataOrNull() != null)
				exampleSets.add(port.getData(ExampleSet.class));
		getOutputPorts().getPortByIndex(0).deliver(merge(exampleSets));
	}
}
