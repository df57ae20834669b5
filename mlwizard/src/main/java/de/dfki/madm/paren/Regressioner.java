package de.dfki.madm.paren;

import com.rapidminer.Process;
import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.example.table.ExampleTable;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.tools.Ontology;
import com.rapidminer.tools.container.Pair;

import java.util.Arrays;
import java.util.Map;

/**
 * Predicts the accuracy of classifiers on a dataset from its meta-features.
 */
public class Regressioner {

	private Process metaFeatureComputationProcess;

	private ExampleSet featureSet;

	public void setMetaFeatureComputationProcess(Process metaFeatureComputationProcess) {
		this.metaFeatureComputationProcess = metaFeatureComputationProcess;
	}

	/**
	 * The meta-features of the dataset of the last apply.
	 */
	public ExampleSet getFeatureSet() {
		return featureSet;
	}

	/**
	 * Computes the dataset's meta-features and returns one row per classifier: its name
	 * ("classifier"), its predicted accuracy ("prediction"), the root mean squared error of its model
	 * ("rmse"), and a distinct id.
	 */
	public ExampleSet apply(ExampleSet dataSet, Map<String, Pair<Model, PerformanceVector>> models) throws OperatorException {
		featureSet = metaFeatureComputationProcess.run(new IOContainer(dataSet)).get(ExampleSet.class);

		Attribute id = AttributeFactory.createAttribute("id", Ontology.INTEGER);
		Attribute classifier = AttributeFactory.createAttribute("classifier", Ontology.POLYNOMINAL);
		Attribute prediction = AttributeFactory.createAttribute("prediction", Ontology.REAL);
		Attribute rmse = AttributeFactory.createAttribute("rmse", Ontology.REAL);
		ExampleTable table = new ExampleTable(Arrays.asList(id, classifier, prediction, rmse));
		ExampleSet predictions = new ExampleSet(table, Arrays.asList(classifier, prediction, rmse));
		predictions.getAttributes().setId(id);

		for (Map.Entry<String, Pair<Model, PerformanceVector>> model : models.entrySet()) {
			ExampleSet predicted = model.getValue().getFirst().apply(featureSet);
			table.addDataRow(new double[] { table.size(), classifier.mapString(model.getKey()),
					predicted.getExample(0).getPredictedLabel(),
					model.getValue().getSecond().getMainCriterion().getAverage() });
		}
		return predictions;
	}
}
