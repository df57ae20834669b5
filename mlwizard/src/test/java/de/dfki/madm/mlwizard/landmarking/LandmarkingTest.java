/*
 * Checks the landmarkers on a generated dataset where one regular attribute equals the label and
 * the other is constant. A stump on the first therefore scores 1.0, and a stump on the second
 * scores the majority share 2/3. The dataset builder is also used by other tests, and each
 * landmarker gets a freshly built parameter map.
 */
package de.dfki.madm.mlwizard.landmarking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.tools.Ontology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class LandmarkingTest {

	/** n examples: "good" equals the label (classes a, b, b, a, b, b, ...: 2/3 b), "noise" is constant. */
	public static ExampleSet dataset(int n) {
		Attribute good = AttributeFactory.createAttribute("good", Ontology.REAL);
		Attribute noise = AttributeFactory.createAttribute("noise", Ontology.REAL);
		Attribute label = AttributeFactory.createAttribute("label", Ontology.POLYNOMINAL);
		// This order makes "a" index 0 and "b" index 1, which are the raw values the rows below
		// use for both good and label.
		label.mapString("a");
		label.mapString("b");
		List<double[]> rows = new ArrayList<double[]>();
		// Rows with i divisible by 3 get class a and the rest get b; for n = 30 that is 10 a and
		// 20 b, so always guessing b scores 20/30.
		for (int i = 0; i < n; i++)
			rows.add(new double[] { i % 3 == 0 ? 0 : 1, 5, i % 3 == 0 ? 0 : 1 });
		// The roles array turns the third column into the label, leaving good and noise as the
		// only regular attributes.
		return ExampleSetFactory.createExampleSet(Arrays.asList(good, noise, label), new String[] { null, null, "label" }, rows);
	}

	static Map<String, String> parameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(LandmarkingParameters.PARAMETER_CROSS_VALIDATION, "false");
		return parameters;
	}

	@Test
	public void worstNodeUsesTheLowestGainRatio() throws Exception {
		// the stump on the constant attribute can only predict the majority class
		assertEquals(2 / 3.0, new WorstNodeLm(dataset(30), parameters()).getAccuracy(), 1e-9);
		assertEquals(1.0, new DecisionNodeLm(dataset(30), parameters()).getAccuracy(), 1e-9);
	}

	@Test
	public void randomlyChosenNodeDrawsEveryAttribute() throws Exception {
		Set<Double> accuracies = new HashSet<Double>();
		// Forty draws must yield exactly the two stump accuracies, so both attributes were drawn
		// and no other value appeared.
		for (int i = 0; i < 40; i++)
			accuracies.add(new RandomlyChosenNodeLm(dataset(30), parameters()).getAccuracy());
		assertEquals(new HashSet<Double>(Arrays.asList(1.0, 2 / 3.0)), accuracies);
		// The mean of 1.0 and 2/3 is 5/6.
		assertTrue(new AverageNodeLm(dataset(30), parameters()).getAccuracy() > 2 / 3.0);
	}

	@Test
	public void failedLearningFailsTheAverage() {
		ExampleSet unlabelled = dataset(30);
		// Clearing the role drops the label column from the view entirely instead of making it
		// regular, so nothing is left to learn against.
		unlabelled.getAttributes().setLabel(null);
		assertThrows(OperatorException.class, () -> new AverageNodeLm(unlabelled, parameters()));
	}
}
