/*
 * Measures the accuracy of a single decision stump trained on the whole example set after optional
 * normalization. Cross-validation or plain learning is chosen by the "Cross-validation" parameter
 * through learnExampleSet.
 */
package de.dfki.madm.paren.landmarking;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.tree.DecisionStumpLearner;
import com.rapidminer.tools.OperatorService;

import java.util.Map;

public class DecisionNodeLm extends AbstractLandmarker {
	
	public DecisionNodeLm(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorException, OperatorCreationException {
		name = "Decision Node";
		DecisionStumpLearner learner = OperatorService.createOperator(DecisionStumpLearner.class);
		exampleSet = normalizeExampleSet(exampleSet, parameters);
		learnExampleSet(exampleSet, learner, parameters);
	}
}
