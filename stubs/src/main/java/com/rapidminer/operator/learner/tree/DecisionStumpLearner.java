/* Stand-in for the RapidMiner host (not RapidMiner's code): a one-split tree, handed on to Weka's
 * DecisionStump. */
package com.rapidminer.operator.learner.tree;

import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.learner.AbstractLearner;

import weka.classifiers.Classifier;
import weka.classifiers.trees.DecisionStump;
import weka.core.Instances;

public class DecisionStumpLearner extends AbstractLearner {
	public DecisionStumpLearner(OperatorDescription description) {
		super(description, OperatorCapability.values());
	}

	@Override
	protected Classifier createClassifier(Instances data) {
		return new DecisionStump();
	}
}
