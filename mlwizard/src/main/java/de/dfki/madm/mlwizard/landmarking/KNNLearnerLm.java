/*
 * Builds a k-nearest-neighbour landmark: it sets k from the parameter map, optionally normalizes
 * the data and always cross-validates, whatever the cross-validation flag says, leaving the result
 * in performance.
 */
package de.dfki.madm.mlwizard.landmarking;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.lazy.KNNLearner;
import com.rapidminer.tools.OperatorService;

import java.util.Map;

public class KNNLearnerLm extends AbstractLandmarker {
	
	public KNNLearnerLm(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorCreationException, OperatorException{
		// The name starts with the k value, so k of 3 gives "3K-Nearest Neighbour".
		name = parameters.get(LandmarkingParameters.PARAMETER_KNN_K_VALUE)+LandmarkingParameters.PARAMETER_KNN_LM;
		KNNLearner learner = OperatorService.createOperator(KNNLearner.class);
		learner.setParameter("k", parameters.get(LandmarkingParameters.PARAMETER_KNN_K_VALUE));
		exampleSet = normalizeExampleSet(exampleSet, parameters);
		xValidation(exampleSet, learner, parameters);
	}	
}
