package de.dfki.madm.paren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.renderer.Renderer;
import com.rapidminer.gui.renderer.RendererService;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.tools.container.Pair;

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
import java.util.Map;
import java.util.Set;

import javax.swing.JRadioButton;

import org.junit.Test;

public class ParenTest {

	@Test
	public void regressionerPredictsWithTheCaseBaseModels() throws Exception {
		KnowledgeBase models = KnowledgeBase.read();
		Map<String, Pair<Model, PerformanceVector>> byName = new HashMap<String, Pair<Model, PerformanceVector>>();
		for (String classifier : models.getClassifierNames())
			byName.put(classifier, new Pair<Model, PerformanceVector>(models.getModel(classifier), models.getPerformanceVector(classifier)));
		Regressioner regressioner = new Regressioner();
		regressioner.setMetaFeatureComputationProcess(models.getMetaFeatureComputationProcess());

		ExampleSet predictions = regressioner.apply(CommandLineInterface.read(TestData.example("query_mixed.xrff")), byName);

		assertEquals(6, predictions.size());
		assertEquals(50, regressioner.getFeatureSet().getExample(0).getValue(regressioner.getFeatureSet().getAttributes().get("examples")), 0);
		Set<Double> ids = new HashSet<Double>();
		for (Example row : predictions) {
			ids.add(row.getId());
			String classifier = row.getNominalValue(predictions.getAttributes().get("classifier"));
			assertEquals(models.getClassifier(classifier).getRMSE(), row.getValue(predictions.getAttributes().get("rmse")), 0);
			assertEquals(de.dfki.madm.mlwizard.functionality.Regressioner.predict(models.getClassifier(classifier), regressioner.getFeatureSet()),
					row.getValue(predictions.getAttributes().get("prediction")), 1e-9);
		}
		assertEquals(6, ids.size());
	}

	private static Set<String> cards(Container panel) {
		Set<String> names = new HashSet<String>();
		for (JRadioButton button : WizardTest.all(panel, JRadioButton.class))
			names.add(button.getText());
		return names;
	}

	@Test
	public void caseBaseViews() throws Exception {
		KnowledgeBase caseBase = KnowledgeBase.read();
		PluginInitMLWizard.initPluginManager();
		Set<String> registered = new HashSet<String>();
		for (Renderer renderer : RendererService.getRenderers(RendererService.getName(KnowledgeBase.class)))
			registered.add(renderer.getName());
		assertEquals(new HashSet<String>(Arrays.asList("ExampleSet View", "Parameters")), registered);

		Container data = (Container) new CaseBaseExampleSetRenderer().getVisualizationComponent(caseBase, new IOContainer());
		assertEquals(1, cards(data).size());
		Container parameters = (Container) new CaseBaseParameterRenderer().getVisualizationComponent(caseBase, new IOContainer());
		assertEquals(new HashSet<String>(caseBase.getClassifierNames()), cards(parameters));
		assertTrue(caseBase.getOptimizationParams("SVM").toString().contains("blobs2:  SVM.gamma = "));
	}

	@Test
	public void landmarkers() throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("number_of_validations", "10");
		parameters.put("K-Value", "1");
		ExampleSet dataset = de.dfki.madm.mlwizard.landmarking.LandmarkingTest.dataset(30);
		assertEquals(1.0, new DecisionNodeLm(dataset, parameters).getAccuracy(), 1e-9);
		assertEquals(1.0, new KNNLearnerLm(dataset, parameters).getAccuracy(), 1e-9);
		// the stumps on the good and on the constant attribute
		assertEquals((1 + 2 / 3.0) / 2, new AverageNodeLm(dataset, parameters).getAccuracy(), 1e-9);
	}
}
