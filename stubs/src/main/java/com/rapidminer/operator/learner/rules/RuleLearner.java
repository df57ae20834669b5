/* Stand-in for the RapidMiner host (not RapidMiner's code): rule induction, handed on to Weka's JRip
 * (RIPPER). Parameter sample_ratio is the share of the data used for growing rules, the rest prunes them:
 * JRip's folds (one of them prunes) are 1 / (1 - sample_ratio), at least 2 and at most one per example;
 * sample_ratio 1, or fewer than 2 examples, grow on all data without pruning. minimal_prune_benefit,
 * pureness and criterion have no JRip counterpart and are only accepted. */
package com.rapidminer.operator.learner.rules;

import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.AbstractLearner;

import weka.classifiers.Classifier;
import weka.classifiers.rules.JRip;
import weka.core.Instances;

public class RuleLearner extends AbstractLearner {
	public RuleLearner(OperatorDescription description) {
		super(description, OperatorCapability.BINOMINAL_ATTRIBUTES, OperatorCapability.POLYNOMINAL_ATTRIBUTES,
				OperatorCapability.NUMERICAL_ATTRIBUTES, OperatorCapability.BINOMINAL_LABEL,
				OperatorCapability.POLYNOMINAL_LABEL, OperatorCapability.MISSING_VALUES);
		setDefault("sample_ratio", "0.9");
		setDefault("minimal_prune_benefit", "0.25");
		setDefault("pureness", "0.9");
		setDefault("criterion", "information_gain");
	}

	@Override
	protected Classifier createClassifier(Instances data) throws OperatorException {
		JRip rip = new JRip();
		double ratio = getParameterAsDouble("sample_ratio");
		int folds = ratio >= 1 ? 0 : (int) Math.min(data.numInstances(), Math.max(2, Math.round(1 / (1 - ratio))));
		if (folds < 2)
			rip.setUsePruning(false);
		else
			rip.setFolds(folds);
		return rip;
	}
}
