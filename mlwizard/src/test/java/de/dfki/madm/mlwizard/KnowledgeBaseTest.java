/*
 * Checks the KnowledgeBase from three sides. Start points for a query are the stored parameter
 * values of the datasets nearest by meta-features. Added datasets are stored under their names and
 * each gets a merged meta-feature row. A classifier added with evaluation gets an accuracy and
 * parameters for a stored dataset. The last two tests load the example files through
 * CommandLineInterface.read.
 */
package de.dfki.madm.mlwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.learner.bayes.NaiveBayes;
import com.rapidminer.operator.learner.lazy.KNNLearner;

import de.dfki.madm.mlwizard.cli.CommandLineInterface;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class KnowledgeBaseTest {

	@Test
	public void startPointsComeFromTheNearestDatasets() throws Exception {
		KnowledgeBase knowledgeBase = new KnowledgeBase();
		// The rows are out of order and f1 equals f2, so from the query (4, 4) d3 is nearest, then
		// d2, then d1.
		ExampleSet metaFeatures = TestData.set("dataset", null, new String[] { "dataset", "f1", "f2" },
				new Object[] { "d1", 1.0, 1.0 }, new Object[] { "d3", 3.0, 3.0 }, new Object[] { "d2", 2.0, 2.0 });
		knowledgeBase.setMetaFeatures(metaFeatures);
		Classifier classifier = new Classifier("X", KNNLearner.class,
				Arrays.asList(new String[][] { { "X.a", "[0;100]" }, { "X.b", "[0;10]" } }), new LinkedList<String[]>());
		classifier.setParameters(TestData.set("dataset", null, new String[] { "dataset", "X.a", "X.b" },
				new Object[] { "d1", 10.0, 1.0 }, new Object[] { "d3", 30.0, 3.0 }, new Object[] { "d2", 20.0, 2.0 }));
		classifier.determineOptimalMetaFeaturesForParameterPrediction(metaFeatures);
		Example query = TestData.set(null, null, new String[] { "f1", "f2" }, new Object[] { 4.0, 4.0 }).getExample(0);

		// The two nearest datasets give their values as one flat list, nearest first and in
		// declared parameter order: d3's 30 and 3, then d2's 20 and 2.
		assertEquals(Arrays.asList(30.0, 3.0, 20.0, 2.0), knowledgeBase.getStartPoints(classifier, query, 2));
		// A count of 0 yields six values, the two parameters of all three datasets.
		assertEquals(6, knowledgeBase.getStartPoints(classifier, query, 0).size());
	}

	@Test
	public void addedDatasetIsStoredAndItsMetaFeaturesMerged() throws Exception {
		KnowledgeBase knowledgeBase = new KnowledgeBase();
		ExampleSet numeric = CommandLineInterface.read(TestData.example("query_numeric.xrff"));
		ExampleSet mixed = CommandLineInterface.read(TestData.example("query_mixed.xrff"));
		knowledgeBase.addDataset(numeric, "numeric", true);
		knowledgeBase.addDataset(mixed, "mixed", true);

		// Stored names keep the order in which they were added, and copying them into a list makes
		// the comparison order-sensitive.
		assertEquals(Arrays.asList("numeric", "mixed"), new java.util.ArrayList<String>(knowledgeBase.getStoredDatasets()));
		assertEquals("class", KnowledgeBase.readDataSet("mixed").getAttributes().getLabel().getName());
		ExampleSet metaFeatures = knowledgeBase.getMetaFeatures();
		assertEquals(2, metaFeatures.size());
		// The nominal_attributes meta-feature tells the two files apart: 2 for mixed and 0 for
		// numeric.
		assertEquals(2, Util.getExampleFromId(metaFeatures, "mixed").getValue(metaFeatures.getAttributes().get("nominal_attributes")), 0);
		assertEquals(0, Util.getExampleFromId(metaFeatures, "numeric").getValue(metaFeatures.getAttributes().get("nominal_attributes")), 0);
	}

	@Test
	public void classifierAddedWithEvaluationFillsMissingAccuracies() throws Exception {
		KnowledgeBase knowledgeBase = new KnowledgeBase();
		knowledgeBase.addDataset(CommandLineInterface.read(TestData.example("query_mixed.xrff")), "stored", true);
		List<String[]> nominal = Arrays.asList(new String[][] { { "Naive Bayes.laplace_correction", "true,false" } });
		Classifier classifier = new Classifier("Naive Bayes", NaiveBayes.class, new LinkedList<String[]>(), nominal);

		knowledgeBase.addClassifier(classifier, true);
		// Results are read only after waiting, up to five minutes, for the knowledge base to
		// finish its evaluation.
		knowledgeBase.awaitTermination(5, TimeUnit.MINUTES);

		Example accuracy = Util.getExampleFromId(classifier.getAccuracies(), "stored");
		// The accuracy is the label value of the row whose id is the stored dataset's name.
		double value = accuracy.getValue(accuracy.getAttributes().getLabel());
		assertTrue(value > 0.5 && value <= 1);
		assertTrue(classifier.getParameters("stored") != null);
	}
}
