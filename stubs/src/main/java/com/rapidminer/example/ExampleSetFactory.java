/* Stand-in for the RapidMiner host (not RapidMiner's code): builds example sets in new tables. */
package com.rapidminer.example;

import com.rapidminer.example.table.ExampleTable;
import com.rapidminer.tools.Ontology;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToDoubleBiFunction;

public class ExampleSetFactory {
	/** Nominal attributes att1..attN holding the strings, plus a numerical attribute "label" as label. */
	public static ExampleSet createExampleSet(String[][] data, Double[] labels) {
		ExampleSet exampleSet = createExampleSet(data);
		Attribute label = new Attribute(Attributes.LABEL_NAME, Ontology.REAL);
		exampleSet.getExampleTable().addAttribute(label);
		exampleSet.getAttributes().setLabel(label);
		for (int i = 0; i < labels.length; i++)
			exampleSet.getExample(i).setValue(label, labels[i] == null ? Double.NaN : labels[i]);
		return exampleSet;
	}

	/** Nominal attributes att1..attN holding the values as strings (null and "?" are missing). */
	public static ExampleSet createExampleSet(Object[][] data) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (int j = 0; j < (data.length == 0 ? 0 : data[0].length); j++)
			attributes.add(new Attribute("att" + (j + 1), Ontology.POLYNOMINAL));
		List<double[]> rows = new ArrayList<double[]>();
		for (Object[] values : data) {
			double[] row = new double[values.length];
			for (int j = 0; j < values.length; j++)
				row[j] = values[j] == null || values[j].equals("?") ? Double.NaN : attributes.get(j).mapString(values[j].toString());
			rows.add(row);
		}
		return createExampleSet(attributes, new String[attributes.size()], rows);
	}

	/**
	 * A new table holding the rows (one value per attribute, in order) seen through the attributes,
	 * which must not belong to another table; roles[i] is the role of attribute i, null for a regular one.
	 */
	public static ExampleSet createExampleSet(List<Attribute> attributes, String[] roles, List<double[]> rows) {
		ExampleTable table = new ExampleTable(attributes);
		for (double[] row : rows)
			table.addDataRow(row);
		ExampleSet exampleSet = new ExampleSet(table, attributes);
		for (int i = 0; i < roles.length; i++)
			if (roles[i] != null)
				exampleSet.getAttributes().setSpecialAttribute(attributes.get(i), roles[i]);
		return exampleSet;
	}

	/**
	 * The set in a new table: its attributes (regular, then special, roles kept) copied, except those for
	 * which replacement gives a new attribute; that one takes the place and gets value(example, old attribute).
	 */
	public static ExampleSet copy(ExampleSet exampleSet, Function<Attribute, Attribute> replacement,
			ToDoubleBiFunction<Example, Attribute> value) {
		List<Attribute> old = exampleSet.getAttributes().allAttributes();
		List<Attribute> attributes = new ArrayList<Attribute>();
		String[] roles = new String[old.size()];
		boolean[] replaced = new boolean[old.size()];
		for (int i = 0; i < old.size(); i++) {
			Attribute attribute = replacement.apply(old.get(i));
			replaced[i] = attribute != null;
			attributes.add(replaced[i] ? attribute : old.get(i).clone());
			roles[i] = exampleSet.getAttributes().getRole(old.get(i));
		}
		List<double[]> rows = new ArrayList<double[]>();
		for (Example example : exampleSet) {
			double[] row = new double[old.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = replaced[i] ? value.applyAsDouble(example, old.get(i)) : example.getValue(old.get(i));
			rows.add(row);
		}
		return createExampleSet(attributes, roles, rows);
	}
}
