/* Stand-in for the RapidMiner host (not RapidMiner's code): k nearest neighbours, handed on to Weka's IBk
 * (classification and regression). Parameters: k (at most the number of examples) and weighted_vote
 * (votes weighted by 1 / distance). */
package com.rapidminer.operator.learner.lazy;

import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.AbstractLearner;

import weka.classifiers.Classifier;
import weka.classifiers.lazy.IBk;
import weka.core.Instances;
import weka.core.SelectedTag;

public class KNNLearner extends AbstractLearner {
	public KNNLearner(OperatorDescription description) {
		super(description, OperatorCapability.values());
		setDefault("k", "1");
		setDefault("weighted_vote", "false");
	}

	@Override
	protected Classifier createClassifier(Instances data) throws OperatorException {
		IBk knn = new IBk(Math.max(1, Math.min(getParameterAsInt("k"), data.numInstances())));
		if (getParameterAsBoolean("weighted_vote"))
			knn.setDistanceWeighting(new SelectedTag(IBk.WEIGHT_INVERSE, IBk.TAGS_WEIGHTING));
		return knn;
	}
}
