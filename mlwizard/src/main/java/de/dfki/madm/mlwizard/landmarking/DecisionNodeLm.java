/*
 * Landmarker that builds one decision stump over all attributes, after optional normalization, and
 * learns it through learnExampleSet, leaving the resulting accuracy in performance for the
 * getters.
 */
package de.dfki.madm.mlwizard.landmarking;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.tree.DecisionStumpLearner;
import com.rapidminer.tools.OperatorService;

import java.util.Map;

public class DecisionNodeLm extends AbstractLandmarker {
	
	/**
	 * A single decision stump over all attributes, cross-validated or not depending on the flag.
	 */
	public DecisionNodeLm(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorException, OperatorCreationException{
		name = LandmarkingParameters.PARAMETER_DECISION_NODE_LM;
		DecisionStumpLearner learner = OperatorService.createOperator(DecisionStumpLearner.class);
		exampleSet = normalizeExampleSet(exampleSet,parameters);
		// With the parameters built in MetaFeaturesOperator, the cross-validation flag is "true",
		// so this runs a 10-fold cross-validation.
		learnExampleSet(exampleSet, learner, parameters);	
	}

}
