/*
 * Checks meta-features: counts and ratios for two stored datasets, finiteness and range of every
 * feature, independence from where the label column sits, and the statistics of one attribute on
 * hand-made rows. Each helper call builds its own knowledge base, so the two datasets get separate
 * feature tables.
 */
package de.dfki.madm.mlwizard.metafeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.tools.Ontology;
import com.rapidminer.tools.OperatorService;

import de.dfki.madm.mlwizard.KnowledgeBase;
import de.dfki.madm.mlwizard.TestData;
import de.dfki.madm.mlwizard.cli.CommandLineInterface;

import java.util.Arrays;

import org.junit.Test;

public class MetaFeaturesTest {

	/** Meta-features as the knowledge base computes them when a dataset is added. */
	private static Example metaFeatures(String file) throws Exception {
		// A fresh knowledge base holds only this dataset, so its meta-feature table has a single
		// row, read at index 0.
		KnowledgeBase knowledgeBase = new KnowledgeBase();
		knowledgeBase.addDataset(CommandLineInterface.read(TestData.example(file)), file, false);
		return knowledgeBase.getMetaFeatures().getExample(0);
	}

	private static double get(Example example, String feature) {
		// The name is looked up among regular and special attributes; an unknown name gives a null
		// attribute and fails with a NullPointerException rather than an assertion.
		return example.getValue(example.getAttributes().get(feature));
	}

	@Test
	public void metaFeaturesOfTwoDatasets() throws Exception {
		Example numeric = metaFeatures("query_numeric.xrff");
		Example mixed = metaFeatures("query_mixed.xrff");
		assertEquals("query_numeric.xrff", numeric.getNominalValue(numeric.getAttributes().getId()));

		assertEquals(3, get(numeric, "numerical_attributes"), 0);
		assertEquals(2, get(numeric, "classes"), 0);
		assertEquals(1.0, get(numeric, "class_entropy"), 1e-9);

		assertEquals(2, get(mixed, "nominal_attributes"), 0);
		assertEquals(3, get(mixed, "classes"), 0);
		assertEquals(2 / 3.0, get(mixed, "nominal_ratio"), 1e-9);

		// Iteration covers only regular attributes, so the id holding the file name is skipped;
		// the names come from the numeric row and must exist in the mixed one too.
		for (Attribute feature : numeric.getAttributes()) {
			assertTrue(feature.getName(), Double.isFinite(get(numeric, feature.getName())));
			assertTrue(feature.getName(), Double.isFinite(get(mixed, feature.getName())));
			if (feature.getName().startsWith("landmark")) {
				assertTrue(get(numeric, feature.getName()) >= 0 && get(numeric, feature.getName()) <= 1);
			}
		}
		// Differing values show that this landmark depends on the dataset.
		assertNotEquals(get(numeric, "landmark Naive Bayes"), get(mixed, "landmark Naive Bayes"));
		assertTrue("fewer than 63 features", numeric.getAttributes().size() < 63);
	}

	@Test
	public void labelPositionDoesNotChangeMetaFeatures() throws Exception {
		String[] names = { "x", "s", "class" };
		Object[][] labelLast = new Object[30][], labelFirst = new Object[30][];
		for (int i = 0; i < 30; i++) {
			// x steps by 0.7 modulo 5, s runs s, s, t, t, and every third row is class a, giving
			// 10 a and 20 b.
			labelLast[i] = new Object[] { i * 0.7 % 5, i % 4 < 2 ? "s" : "t", i % 3 == 0 ? "a" : "b" };
			// Same values, with the columns reordered to class, x, s.
			labelFirst[i] = new Object[] { labelLast[i][2], labelLast[i][0], labelLast[i][1] };
		}
		Example last = OperatorService.createOperator(MetaFeaturesOperator.class).apply(TestData.set(null, "class", names, labelLast)).getExample(0);
		Example first = OperatorService.createOperator(MetaFeaturesOperator.class)
				.apply(TestData.set(null, "class", new String[] { "class", "x", "s" }, labelFirst)).getExample(0);
		// The randomly chosen node landmark is skipped because it may pick a different attribute
		// on each run.
		for (Attribute feature : last.getAttributes())
			if (!feature.getName().equals("landmark Randomly Chosen Node"))
				assertEquals(feature.getName(), get(last, feature.getName()), get(first, feature.getName()), 1e-9);
	}

	@Test
	public void attributeStatistics() {
		Attribute constant = AttributeFactory.createAttribute("c", Ontology.REAL);
		Attribute label = AttributeFactory.createAttribute("label", Ontology.POLYNOMINAL);
		ExampleSet set = ExampleSetFactory.createExampleSet(Arrays.asList(constant, label), new String[] { null, "label" },
				Arrays.asList(new double[] { 2, label.mapString("a") }, new double[] { 2, label.mapString("b") }));
		AttributeStats stats = new AttributeStats(set, set, constant);
		assertEquals(2, stats.mean, 0);
		assertEquals(0, stats.var, 0);
		assertEquals(0, stats.kurtosis, 0);
		assertEquals(0, stats.skewness, 0);
		// The key uses the value as Double.toString writes it, "2.0", not "2".
		assertEquals(0.5, stats.conditionalFrequencies.get(new com.rapidminer.tools.container.Pair<String, String>("2.0", "a")), 0);

		// 0, 0, 0, 4: a long right tail, third moment 6 over a deviation of sqrt(3) cubed
		ExampleSet tail = ExampleSetFactory.createExampleSet(Arrays.asList(constant, label), new String[] { null, "label" },
				Arrays.asList(new double[] { 0, 0 }, new double[] { 0, 1 }, new double[] { 0, 0 }, new double[] { 4, 1 }));
		// The labels 0 and 1 reuse the a and b indices mapped above. The mean is 1 and the
		// deviations are -1, -1, -1, 3; their squares average 12/4 = 3 and their cubes 24/4 = 6,
		// both divided by n, giving about 1.1547.
		assertEquals(6 / Math.pow(3, 1.5), new AttributeStats(tail, tail, constant).skewness, 1e-9);
	}
}
