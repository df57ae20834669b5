package de.dfki.madm.mlwizard;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.tools.Ontology;

import java.util.ArrayList;
import java.util.List;

/** Test data: the example files and small example sets written inline. */
public class TestData {

	public static String example(String name) {
		return System.getProperty("basedir") + "/examples/" + name;
	}

	/**
	 * An example set of the rows under the column names; a column of Strings is nominal, one of
	 * numbers numerical. The columns named id and label (null for none) get those roles.
	 */
	public static ExampleSet set(String id, String label, String[] names, Object[]... rows) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		String[] roles = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			attributes.add(AttributeFactory.createAttribute(names[i], rows[0][i] instanceof String ? Ontology.POLYNOMINAL : Ontology.REAL));
			roles[i] = names[i].equals(id) ? "id" : names[i].equals(label) ? "label" : null;
		}
		List<double[]> values = new ArrayList<double[]>();
		for (Object[] row : rows) {
			double[] v = new double[row.length];
			for (int i = 0; i < row.length; i++)
				v[i] = row[i] instanceof String ? attributes.get(i).mapString((String) row[i]) : ((Number) row[i]).doubleValue();
			values.add(v);
		}
		return ExampleSetFactory.createExampleSet(attributes, roles, values);
	}
}
