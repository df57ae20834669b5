/* Stand-in for the RapidMiner host (not RapidMiner's code): a neural net, handed on to Weka's
 * MultilayerPerceptron. Parameters: learning_rate, decay, training_cycles (Weka's training time). Numerical
 * attributes only. */
package com.rapidminer.operator.learner.functions.neuralnet;

import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.AbstractLearner;

import weka.classifiers.Classifier;
import weka.classifiers.functions.MultilayerPerceptron;
import weka.core.Instances;

public class ImprovedNeuralNetLearner extends AbstractLearner {
	public ImprovedNeuralNetLearner(OperatorDescription description) {
		super(description, OperatorCapability.NUMERICAL_ATTRIBUTES, OperatorCapability.BINOMINAL_LABEL,
				OperatorCapability.POLYNOMINAL_LABEL, OperatorCapability.NUMERICAL_LABEL, OperatorCapability.MISSING_VALUES);
		setDefault("learning_rate", "0.3");
		setDefault("decay", "false");
		setDefault("training_cycles", "200");
	}

	@Override
	protected Classifier createClassifier(Instances data) throws OperatorException {
		MultilayerPerceptron net = new MultilayerPerceptron();
		net.setLearningRate(getParameterAsDouble("learning_rate"));
		net.setDecay(getParameterAsBoolean("decay"));
		net.setTrainingTime(Math.max(1, getParameterAsInt("training_cycles")));
		return net;
	}
}
