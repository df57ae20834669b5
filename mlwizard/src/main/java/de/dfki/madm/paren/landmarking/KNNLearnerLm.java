/*
 * Measures k-nearest-neighbour accuracy, with k taken from "K-Value", on the optionally normalized
 * example set. It always runs cross-validation.
 */
package de.dfki.madm.paren.landmarking;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.lazy.KNNLearner;
import com.rapidminer.tools.OperatorService;

import java.util.Map;

public class KNNLearnerLm extends AbstractLandmarker {

	public KNNLearnerLm(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorCreationException, OperatorException {
		// The k value is prefixed with no space, so a "K-Value" of "3" gives the name "3K-Nearest
		// Neighbour".
		this.name = parameters.get("K-Value")+"K-Nearest Neighbour";
		KNNLearner learner = OperatorService.createOperator(KNNLearner.class);
		learner.setParameter("k", parameters.get("K-Value"));
		exampleSet = normalizeExampleSet(exampleSet, parameters);
		// Unlike learnExampleSet, this ignores the "Cross-validation" flag.
		xValidation(exampleSet, learner, parameters);
	}
}
