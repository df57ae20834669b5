/*
 * Checks optimization and construction against the knowledge base read from its store.
 * Evaluator.evaluate tunes Naive Bayes, SVM and k-NN on query_mixed, and each result must hold
 * exactly that classifier's parameters, with numerical ones inside their bounds and nominal ones
 * taken from their lists. SystemConstructor.createProcess builds an SVM process that must survive
 * being written to XML and read back, and must then run with the given C.
 */
package de.dfki.madm.mlwizard.functionality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rapidminer.Process;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.io.process.XMLImporter;
import com.rapidminer.io.process.XMLTools;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.meta.ParameterSet;
import com.rapidminer.operator.meta.ParameterValue;
import com.rapidminer.tools.OperatorService;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.KnowledgeBase;
import de.dfki.madm.mlwizard.TestData;
import de.dfki.madm.mlwizard.cli.CommandLineInterface;
import de.dfki.madm.mlwizard.metafeatures.MetaFeaturesOperator;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EvaluatorTest {

	@Test
	public void optimizesEachCase() throws Exception {
		KnowledgeBase knowledgeBase = KnowledgeBase.read();
		ExampleSet dataset = CommandLineInterface.read(TestData.example("query_mixed.xrff"));
		// The query's meta-features are the single row that MetaFeaturesOperator makes for the
		// dataset.
		Example metaFeatures = OperatorService.createOperator(MetaFeaturesOperator.class).apply(dataset).getExample(0);
		// cases 2 (nominal parameters), 3 (numerical) and 4 (both)
		List<Classifier> classifiers = Arrays.asList(knowledgeBase.getClassifier("Naive Bayes"), knowledgeBase.getClassifier("SVM"),
				knowledgeBase.getClassifier("k-NN"));
		Evaluator evaluator = new Evaluator();
		Map<Classifier, ParameterSet> results = evaluator.evaluate(classifiers, metaFeatures, knowledgeBase, dataset, 2);
		// The result map is inspected only after the evaluator's work has ended.
		evaluator.awaitTermination();

		// each case optimizes just its parameters: numerical ones within their bounds, nominal ones from their grid
		for (Classifier classifier : classifiers) {
			ParameterSet parameters = results.get(classifier);
			Map<String, String> values = new HashMap<String, String>();
			for (Iterator<ParameterValue> it = parameters.getParameterValues(); it.hasNext();) {
				ParameterValue value = it.next();
				// Keys take the form operator.parameter, which matches names such as SVM.C in the
				// classifier's parameter lists.
				values.put(value.getOperator() + "." + value.getParameterKey(), value.getParameterValue());
			}
			for (String[] bounds : classifier.getNumericalParams()) {
				// A bound such as "[1;100]" loses its brackets and splits at the semicolon into 1
				// and 100, and the check below treats both ends as inclusive.
				String[] range = bounds[1].replaceAll("[\\[\\]]", "").split(";");
				double value = Double.parseDouble(values.get(bounds[0]));
				assertTrue(bounds[0], value >= Double.parseDouble(range[0]) && value <= Double.parseDouble(range[1]));
			}
			for (String[] nominal : classifier.getNominalParams())
				assertTrue(Arrays.asList(nominal[1].split(",")).contains(values.get(nominal[0])));
			// Equal counts rule out any parameters beyond the listed ones.
			assertEquals(classifier.getNumericalParams().size() + classifier.getNominalParams().size(), values.size());
		}
	}

	@Test
	public void constructsLearnerSystemWithItsParameters() throws Exception {
		Classifier svm = KnowledgeBase.read().getClassifier("SVM");
		// These are parallel arrays of operator names, parameter keys and values, so SVM gets
		// gamma 0.5 and C 10.0.
		ParameterSet parameters = new ParameterSet(new String[] { "SVM", "SVM" }, new String[] { "gamma", "C" },
				new String[] { "0.5", "10.0" }, null);
		Process process = SystemConstructor.createProcess(svm, parameters, TestData.example("query_mixed.xrff"), true);
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		// Writing the process to XML and parsing it again checks that the built process and its
		// parameters survive serialization.
		XMLTools.stream(process.getRootOperator().getDOMRepresentation(), xml, XMLImporter.PROCESS_FILE_CHARSET);
		Process reloaded = new Process(xml.toString("UTF-8"));
		assertNotNull(reloaded.run(new IOContainer()).get(Model.class));
		assertEquals("10.0", reloaded.getOperator("SVM").getParameterAsString("C"));
		// SVM needs numbers: nominal attributes are converted first
		assertNotNull(reloaded.getOperator("Nominal to Numerical"));
	}
}
