/*
 * Checks three parts: a regressioner that predicts accuracy from meta-features with given models,
 * the two registered views of a stored knowledge base, and this package's landmarkers under
 * validation and neighbour-count parameters. The landmarker checks reuse the generated dataset of
 * the other landmarking test.
 */
package de.dfki.madm.paren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.renderer.Renderer;
import com.rapidminer.gui.renderer.RendererService;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.lazy.KNNLearner;
import com.rapidminer.operator.performance.PerformanceCriterion;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.KnowledgeBase;
import de.dfki.madm.mlwizard.PluginInitMLWizard;
import de.dfki.madm.mlwizard.TestData;
import de.dfki.madm.mlwizard.cli.CommandLineInterface;
import de.dfki.madm.mlwizard.gui.WizardTest;
import de.dfki.madm.paren.gui.casebase.CaseBaseExampleSetRenderer;
import de.dfki.madm.paren.gui.casebase.CaseBaseParameterRenderer;
import de.dfki.madm.paren.landmarking.AverageNodeLm;
import de.dfki.madm.paren.landmarking.DecisionNodeLm;
import de.dfki.madm.paren.landmarking.KNNLearnerLm;

import java.awt.Container;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JRadioButton;

import org.junit.Test;

public class ParenTest {

	@Test
	public void regressionerPredictsWithTheGivenModels() throws Exception {
		// a model of the test's own: accuracy 0.6 + i / 20 on a dataset of 20 + 10 i examples
		Object[][] features = new Object[8][], accuracies = new Object[8][];
		for (int i = 0; i < 8; i++) {
			// Dataset i has 20 + 10 i examples and accuracy 0.6 + i / 20, so d3 has 50 examples
			// and accuracy 0.75.
			features[i] = new Object[] { "d" + i, 20.0 + 10 * i };
			accuracies[i] = new Object[] { "d" + i, 0.6 + i / 20.0 };
		}
		List<String[]> none = new LinkedList<String[]>();
		Classifier classifier = new Classifier("k-NN", KNNLearner.class, none, none);
		classifier.setAccuracies(TestData.set("dataset", "accuracy", new String[] { "dataset", "accuracy" }, accuracies));
		// Both tables use the dataset name as id; the only feature is the example count.
		classifier.trainRegressionModel(TestData.set("dataset", null, new String[] { "dataset", "examples" }, features));
		PerformanceVector error = new PerformanceVector();
		error.addCriterion(new PerformanceCriterion("root_mean_squared_error", 0.07, false));
		Map<String, Pair<Model, PerformanceVector>> models = new HashMap<String, Pair<Model, PerformanceVector>>();
		models.put("k-NN", new Pair<Model, PerformanceVector>(classifier, error));
		// The same classifier under a second name yields a second prediction row.
		models.put("k-NN again", new Pair<Model, PerformanceVector>(classifier, error));
		Regressioner regressioner = new Regressioner();
		// Gives the regressioner the knowledge base's process for turning the query dataset into
		// meta-features before the models are applied.
		regressioner.setMetaFeatureComputationProcess(new KnowledgeBase().getMetaFeatureComputationProcess());

		ExampleSet predictions = regressioner.apply(CommandLineInterface.read(TestData.example("query_mixed.xrff")), models);

		// There is one row per entry of the model map; each row's prediction, 0.75, is the mean of
		// the neighbours' accuracies 0.7, 0.75 and 0.8.
		assertEquals(2, predictions.size());
		Set<Double> ids = new HashSet<Double>();
		for (Example row : predictions) {
			ids.add(row.getId());
			// 50 examples: the three nearest datasets have 40, 50 and 60
			assertEquals(0.75, row.getValue(predictions.getAttributes().get("prediction")), 1e-9);
			// The rmse column repeats the 0.07 supplied with the model, unchanged.
			assertEquals(0.07, row.getValue(predictions.getAttributes().get("rmse")), 0);
		}
		// Two distinct ids show that the rows for the two names are kept apart.
		assertEquals(2, ids.size());
	}

	private static Set<String> cards(Container panel) {
		// A set, so radio buttons with the same text count once.
		Set<String> names = new HashSet<String>();
		for (JRadioButton button : WizardTest.all(panel, JRadioButton.class))
			names.add(button.getText());
		return names;
	}

	@Test
	public void caseBaseViews() throws Exception {
		// Reads the stored case base; the plugin manager is initialised before the renderers
		// registered for it are looked up.
		KnowledgeBase caseBase = KnowledgeBase.read();
		PluginInitMLWizard.initPluginManager();
		Set<String> registered = new HashSet<String>();
		for (Renderer renderer : RendererService.getRenderers(RendererService.getName(KnowledgeBase.class)))
			registered.add(renderer.getName());
		assertEquals(new HashSet<String>(Arrays.asList("ExampleSet View", "Parameters")), registered);

		Container data = (Container) new CaseBaseExampleSetRenderer().getVisualizationComponent(caseBase, new IOContainer());
		// The data view offers a single radio button.
		assertEquals(1, cards(data).size());
		Container parameters = (Container) new CaseBaseParameterRenderer().getVisualizationComponent(caseBase, new IOContainer());
		// The parameter view has one radio button per classifier name of the case base.
		assertEquals(new HashSet<String>(caseBase.getClassifierNames()), cards(parameters));
		// The text must contain this entry, including the two spaces after the colon.
		assertTrue(caseBase.getOptimizationParams("SVM").toString().contains("blobs2:  SVM.gamma = "));
	}

	@Test
	public void landmarkers() throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		// Ten validation runs, and k = 1 for the nearest-neighbour landmarker.
		parameters.put("number_of_validations", "10");
		parameters.put("K-Value", "1");
		ExampleSet dataset = de.dfki.madm.mlwizard.landmarking.LandmarkingTest.dataset(30);
		assertEquals(1.0, new DecisionNodeLm(dataset, parameters).getAccuracy(), 1e-9);
		// With noise constant, rows sharing a good value share a class and lie at distance 0, so a
		// single neighbour always agrees.
		assertEquals(1.0, new KNNLearnerLm(dataset, parameters).getAccuracy(), 1e-9);
		// the stumps on the good and on the constant attribute
		assertEquals((1 + 2 / 3.0) / 2, new AverageNodeLm(dataset, parameters).getAccuracy(), 1e-9);

		// learning without a label fails, and so does the landmarker
		dataset.getAttributes().setLabel(null);
		// Removing the label changes the shared dataset in place, which is why it comes after the
		// accuracy checks.
		assertThrows(OperatorException.class, () -> new DecisionNodeLm(dataset, parameters));
		assertThrows(OperatorException.class, () -> new AverageNodeLm(dataset, parameters));
	}
}
