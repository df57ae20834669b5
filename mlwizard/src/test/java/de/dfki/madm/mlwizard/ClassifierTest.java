/*
 * Checks that a Classifier learns from the meta-features of eight made-up datasets in which f1
 * carries the signal and f2 does not. One test trains the accuracy regression and checks its
 * weights, its error and one prediction; the other checks that parameter prediction keeps only f1.
 * Both build their tables with TestData.set around the shared metaFeatures.
 */
package de.dfki.madm.mlwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.learner.lazy.KNNLearner;

import de.dfki.madm.mlwizard.functionality.Regressioner;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class ClassifierTest {

	static final String[] FEATURES = { "dataset", "f1", "f2" };

	/** Meta-features of eight datasets: f1 is informative, f2 noise. */
	static ExampleSet metaFeatures() {
		Object[][] rows = new Object[8][];
		for (int i = 0; i < 8; i++)
			rows[i] = new Object[] { "d" + i, i / 8.0, (i * 5 % 8) / 8.0 };
		return TestData.set("dataset", null, FEATURES, rows);
	}

	@Test
	public void regressionModelPredictsAccuracyFromMetaFeatures() throws Exception {
		Classifier classifier = new Classifier("k-NN", KNNLearner.class, new LinkedList<String[]>(), new LinkedList<String[]>());
		Object[][] accuracies = new Object[8][];
		for (int i = 0; i < 8; i++)
			accuracies[i] = new Object[] { "d" + i, 0.5 + i / 20.0 };
		classifier.setAccuracies(TestData.set("dataset", "accuracy", new String[] { "dataset", "accuracy" }, accuracies));

		classifier.trainRegressionModel(metaFeatures());

		assertNotNull(classifier.getPreprocessingModel());
		// A delta of 0 demands that the regression weight of f1 be exactly 1.
		assertEquals(1, classifier.getMetaWeightsRegression().getWeight("f1"), 0);
		assertTrue(classifier.getRMSE() >= 0 && classifier.getRMSE() < 0.1);
		ExampleSet query = TestData.set(null, null, new String[] { "f1", "f2" }, new Object[] { 7 / 8.0, 0.0 });
		assertEquals(0.8, Regressioner.predict(classifier, query), 0.06);
	}

	@Test
	public void parameterPredictionUsesTheInformativeMetaFeature() throws Exception {
		Classifier classifier = new Classifier("k-NN", KNNLearner.class, Arrays.asList(new String[][] { { "k-NN.k", "[1;100]" } }),
				new LinkedList<String[]>());
		// in this order the next dataset in the list is mostly not the nearest by f1, so only the mask {f1} is best
		int[] order = { 0, 4, 1, 5, 2, 6, 3, 7 };
		Object[][] parameters = new Object[8][];
		// k-NN.k is 10 times the dataset index and so rises with f1; for example, d4 gets 40.0.
		for (int i = 0; i < 8; i++)
			parameters[i] = new Object[] { "d" + order[i], 10.0 * order[i] };
		classifier.setParameters(TestData.set("dataset", null, new String[] { "dataset", "k-NN.k" }, parameters));

		classifier.determineOptimalMetaFeaturesForParameterPrediction(metaFeatures());

		assertEquals(1, classifier.getMetaWeightsParameters().getWeight("f1"), 0);
		assertEquals(0, classifier.getMetaWeightsParameters().getWeight("f2"), 0);
	}
}
