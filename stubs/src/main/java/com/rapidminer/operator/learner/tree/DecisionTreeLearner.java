/* Stand-in for the RapidMiner host (not RapidMiner's code): a decision tree, handed on to Weka's J48
 * (C4.5). Parameters: confidence (J48's confidence factor for pruning) and minimal_leaf_size (J48's minimal
 * number of examples in a leaf). minimal_size_for_split, minimal_gain and maximal_depth have no J48
 * counterpart and are only accepted. */
package com.rapidminer.operator.learner.tree;

import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.AbstractLearner;

import weka.classifiers.Classifier;
import weka.classifiers.trees.J48;
import weka.core.Instances;

public class DecisionTreeLearner extends AbstractLearner {
	public DecisionTreeLearner(OperatorDescription description) {
		super(description, OperatorCapability.BINOMINAL_ATTRIBUTES, OperatorCapability.POLYNOMINAL_ATTRIBUTES,
				OperatorCapability.NUMERICAL_ATTRIBUTES, OperatorCapability.BINOMINAL_LABEL,
				OperatorCapability.POLYNOMINAL_LABEL, OperatorCapability.MISSING_VALUES);
		setDefault("confidence", "0.25");
		setDefault("minimal_leaf_size", "2");
		setDefault("minimal_size_for_split", "4");
		setDefault("minimal_gain", "0.1");
		setDefault("maximal_depth", "20");
	}

	@Override
	protected Classifier createClassifier(Instances data) throws OperatorException {
		J48 tree = new J48();
		tree.setConfidenceFactor((float) getParameterAsDouble("confidence"));
		tree.setMinNumObj(Math.max(1, getParameterAsInt("minimal_leaf_size")));
		return tree;
	}
}
