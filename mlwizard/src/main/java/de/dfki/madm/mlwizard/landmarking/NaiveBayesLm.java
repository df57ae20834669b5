/*
 * Builds the naive Bayes landmarker. The constructor tags the result with its parameter name,
 * creates a NaiveBayes operator through the operator service, and normalizes the example set
 * according to the parameters before the inherited learning step trains on it.
 */
package de.dfki.madm.mlwizard.landmarking;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.bayes.NaiveBayes;
import com.rapidminer.tools.OperatorService;

import java.util.Map;

/**
 * Implements the {@link NaiveBayes} landmarker.
 *
 */
public class NaiveBayesLm extends AbstractLandmarker {

	public NaiveBayesLm (ExampleSet exampleSet, Map<String, String> parameters) throws OperatorCreationException, OperatorException {
		this.name = LandmarkingParameters.PARAMETER_NAIVEBAYES_LM;
		Operator learner = OperatorService.createOperator(NaiveBayes.class);
		// The reassigned local is the normalized set, so the learner below sees the normalized
		// data rather than the caller's original set.
		exampleSet = normalizeExampleSet(exampleSet, parameters);
		learnExampleSet(exampleSet, learner, parameters);
	}
}
