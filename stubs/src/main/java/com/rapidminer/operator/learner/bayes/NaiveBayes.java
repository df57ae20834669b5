/* Stand-in for the RapidMiner host (not RapidMiner's code): naive Bayes, handed on to Weka's NaiveBayes.
 * The parameter laplace_correction is only accepted: Weka always applies the Laplace correction to
 * nominal attributes. */
package com.rapidminer.operator.learner.bayes;

import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.learner.AbstractLearner;

import weka.classifiers.Classifier;
import weka.core.Instances;

public class NaiveBayes extends AbstractLearner {
	public NaiveBayes(OperatorDescription description) {
		super(description, OperatorCapability.BINOMINAL_ATTRIBUTES, OperatorCapability.POLYNOMINAL_ATTRIBUTES,
				OperatorCapability.NUMERICAL_ATTRIBUTES, OperatorCapability.BINOMINAL_LABEL,
				OperatorCapability.POLYNOMINAL_LABEL, OperatorCapability.MISSING_VALUES);
		setDefault("laplace_correction", "true");
	}

	@Override
	protected Classifier createClassifier(Instances data) {
		return new weka.classifiers.bayes.NaiveBayes();
	}
}
