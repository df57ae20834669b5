/* Stand-in for the RapidMiner host (not RapidMiner's code): each polynominal regular attribute with k
 * values becomes k binominal attributes "name = value" (false/true). With "invert_selection" true no
 * attribute is selected and the data stay as they are. */
package com.rapidminer.operator.preprocessing.filter;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Attributes;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.operator.AbstractExampleSetProcessing;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.tools.Ontology;

import java.util.ArrayList;
import java.util.List;

public class NominalToBinominal extends AbstractExampleSetProcessing {
	public NominalToBinominal(OperatorDescription description) {
		super(description);
		setDefault("invert_selection", "false");
	}

	@Override
	public ExampleSet apply(ExampleSet exampleSet) throws OperatorException {
		return getParameterAsBoolean("invert_selection") ? exampleSet : dummyCoding(exampleSet, false);
	}

	/**
	 * A new set where each polynominal regular attribute is replaced by one 0/1 attribute per value,
	 * binominal false/true or (numerical true) numerical; numerical also makes binominal ones numerical.
	 */
	static ExampleSet dummyCoding(ExampleSet exampleSet, boolean numerical) {
		Attributes attributes = exampleSet.getAttributes();
		List<Attribute> created = new ArrayList<Attribute>();
		List<String> roles = new ArrayList<String>();
		List<Attribute> sources = new ArrayList<Attribute>();
		// the value a 0/1 column stands for, -1 for a column that copies its source
		List<Integer> values = new ArrayList<Integer>();
		for (Attribute attribute : attributes.allAttributes()) {
			String role = attributes.getRole(attribute);
			boolean nominal = role == null && attribute.isNominal();
			if (nominal && attribute.getValueType() != Ontology.BINOMINAL) {
				for (int v = 0; v < attribute.getValues().size(); v++) {
					Attribute dummy = new Attribute(attribute.getName() + " = " + attribute.mapIndex(v),
							numerical ? Ontology.REAL : Ontology.BINOMINAL);
					if (!numerical) {
						dummy.mapString("false");
						dummy.mapString("true");
					}
					created.add(dummy);
					roles.add(null);
					sources.add(attribute);
					values.add(v);
				}
			} else {
				// a binominal attribute's index is its 0/1 value
				created.add(nominal && numerical ? new Attribute(attribute.getName(), Ontology.REAL) : attribute.clone());
				roles.add(role);
				sources.add(attribute);
				values.add(-1);
			}
		}
		List<double[]> rows = new ArrayList<double[]>();
		for (Example example : exampleSet) {
			double[] row = new double[created.size()];
			for (int i = 0; i < row.length; i++) {
				double value = example.getValue(sources.get(i));
				row[i] = values.get(i) < 0 || Double.isNaN(value) ? value : value == values.get(i) ? 1 : 0;
			}
			rows.add(row);
		}
		return ExampleSetFactory.createExampleSet(created, roles.toArray(new String[0]), rows);
	}
}
