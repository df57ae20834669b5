/*
 * Predicts a performance value for each classifier in a knowledge base on a new dataset, using
 * that dataset's meta-features. The dataset-level predict computes the meta-features once, then
 * calls the per-classifier predict for each classifier. It collects the results as pairs in a
 * RegressionResult, in knowledge-base order, which callers may sort afterwards. The per-classifier
 * predict applies the classifier's own preprocessing model, keeps the meta-features picked by its
 * regression weights, and then applies its regression model.
 */
package de.dfki.madm.mlwizard.functionality;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.features.selection.AttributeWeightSelection;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.KnowledgeBase;
import de.dfki.madm.mlwizard.metafeatures.MetaFeaturesOperator;

import java.util.Vector;

/**
 * Predicts the performance of the classifiers.
 */
public class Regressioner {
	/**
	 * Holds the query meta-features together with the predictions, so callers can reuse the
	 * meta-features without recomputing them.
	 */
	public static class RegressionResult {
		/** meta-features of the query dataset */
		public ExampleSet metaFeatures;
		
		/** predicted performances */
		public Vector<Pair<Classifier, Double>> predictions;
		
		public RegressionResult(ExampleSet metaFeatures) {
			this.metaFeatures = metaFeatures;
			this.predictions = new Vector<Pair<Classifier, Double>>(); 			 
		}
	}
	
	public static double predict(Classifier classifier, ExampleSet metaFeatures)
			throws OperatorCreationException, OperatorException {
		// The steps run in this order: preprocessing, then weight-based selection, then
		// regression. The weights are handed to the "weights" port before apply, so the selection
		// uses this classifier's weights.
		metaFeatures = classifier.getPreprocessingModel().apply(metaFeatures);
		AttributeWeightSelection attributeSelection = OperatorService.createOperator(AttributeWeightSelection.class);
		attributeSelection.getInputPorts().getPortByName("weights").receive(classifier.getMetaWeightsRegression());
		metaFeatures = attributeSelection.apply(metaFeatures);
		ExampleSet prediction = classifier.getRegressionModel().apply(metaFeatures); 
		// Only the predicted label of the first example is read.
		return prediction.getExample(0).getNumericalValue(prediction.getAttributes().getPredictedLabel());
	}
	
	/**
	 * Computes predicted performances for a set of classifiers on the dataset.
	 */
	public static RegressionResult predict(KnowledgeBase knowledgeBase, ExampleSet dataset)
			throws OperatorCreationException, OperatorException {
		// compute the meta-features of the new data set
		MetaFeaturesOperator metaFeaturesOperator = OperatorService.createOperator(MetaFeaturesOperator.class);
		ExampleSet metaFeatures = metaFeaturesOperator.apply(dataset);
		RegressionResult result = new RegressionResult(metaFeatures);
		
		// compute predictions for each classifier
		for (Classifier classifier : knowledgeBase.getClassifiers())
			result.predictions.add(new Pair<Classifier, Double>(classifier, predict(classifier, metaFeatures)));
					
		return result;
	}
}
