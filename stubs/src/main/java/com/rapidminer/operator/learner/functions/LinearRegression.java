/* Stand-in for the RapidMiner host (not RapidMiner's code): linear regression of a numerical label, handed
 * on to Weka's LinearRegression. */
package com.rapidminer.operator.learner.functions;

import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.learner.AbstractLearner;

import weka.classifiers.Classifier;
import weka.core.Instances;

public class LinearRegression extends AbstractLearner {
	public LinearRegression(OperatorDescription description) {
		super(description, OperatorCapability.BINOMINAL_ATTRIBUTES, OperatorCapability.POLYNOMINAL_ATTRIBUTES,
				OperatorCapability.NUMERICAL_ATTRIBUTES, OperatorCapability.NUMERICAL_LABEL, OperatorCapability.MISSING_VALUES);
	}

	@Override
	protected Classifier createClassifier(Instances data) {
		return new weka.classifiers.functions.LinearRegression();
	}
}
