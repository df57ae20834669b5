package de.dfki.madm.mlwizard.landmarking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.example.table.AttributeFactory;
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
		label.mapString("a");
		label.mapString("b");
		List<double[]> rows = new ArrayList<double[]>();
		for (int i = 0; i < n; i++)
			rows.add(new double[] { i % 3 == 0 ? 0 : 1, 5, i % 3 == 0 ? 0 : 1 });
		return ExampleSetFactory.createExampleSet(Arrays.asList(good, noise, label), new String[] { null, null, "label" }, rows);
	}

	static Map<String, String> parameters(boolean crossValidation) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(LandmarkingParameters.PARAMETER_CROSS_VALIDATION, String.valueOf(crossValidation));
		parameters.put(LandmarkingParameters.PARAMETER_NUMBER_OF_VALIDATIONS, "10");
		parameters.put(LandmarkingParameters.PARAMETER_SAMPLING_TYPE, "1");
		parameters.put(LandmarkingParameters.PARAMETER_AVERAGE_PERFORMANCES_ONLY, "true");
		return parameters;
	}

	@Test
	public void fewerExamplesThanFoldsGiveLeaveOneOut() throws Exception {
		// 5 examples, 10 folds: each of the 5 runs tests one example, so the accuracy is a multiple of 1/5
		double accuracy = new NaiveBayesLm(dataset(5), parameters(true)).getAccuracy();
		assertEquals(Math.round(accuracy * 5), accuracy * 5, 1e-9);
	}

	@Test
	public void worstNodeUsesTheLowestGainRatio() throws Exception {
		// the stump on the constant attribute can only predict the majority class
		assertEquals(2 / 3.0, new WorstNodeLm(dataset(30), parameters(false)).getAccuracy(), 1e-9);
		assertEquals(1.0, new DecisionNodeLm(dataset(30), parameters(false)).getAccuracy(), 1e-9);
	}

	@Test
	public void randomlyChosenNodeDrawsEveryAttribute() throws Exception {
		Set<Double> accuracies = new HashSet<Double>();
		for (int i = 0; i < 40; i++)
			accuracies.add(new RandomlyChosenNodeLm(dataset(30), parameters(false)).getAccuracy());
		assertEquals(new HashSet<Double>(Arrays.asList(1.0, 2 / 3.0)), accuracies);
		assertTrue(new AverageNodeLm(dataset(30), parameters(false)).getAccuracy() > 2 / 3.0);
	}
}
