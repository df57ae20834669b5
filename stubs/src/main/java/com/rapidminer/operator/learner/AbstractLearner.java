/* Stand-in for the RapidMiner host (not RapidMiner's code): a learner reads the training set at port 0
 * ("training set") and delivers the model at port 0 ("model") and the training set at port 1
 * ("exampleSet"). The learning itself is handed on to a Weka classifier. */
package com.rapidminer.operator.learner;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

import java.util.Arrays;
import java.util.List;

import weka.classifiers.Classifier;
import weka.classifiers.rules.ZeroR;
import weka.core.Instances;

public abstract class AbstractLearner extends Operator {
	private final List<OperatorCapability> capabilities;

	protected AbstractLearner(OperatorDescription description, OperatorCapability... capabilities) {
		super(description);
		this.capabilities = Arrays.asList(capabilities);
		getInputPorts().createPort("training set");
		getOutputPorts().createPort("model");
		getOutputPorts().createPort("exampleSet");
	}

	public boolean supportsCapability(OperatorCapability capability) {
		return capabilities.contains(capability);
	}

	/** A new Weka classifier set up by this operator's parameters for the data (examples with a label). */
	protected abstract Classifier createClassifier(Instances data) throws OperatorException;

	public Model learn(ExampleSet exampleSet) throws OperatorException {
		Instances data = WekaModel.toInstances(WekaModel.header(exampleSet), exampleSet);
		data.deleteWithMissingClass();
		// with fewer than two label values there is nothing to tell apart: the model predicts that value
		Classifier classifier = data.numDistinctValues(data.classIndex()) < 2 ? new ZeroR() : createClassifier(data);
		try {
			classifier.buildClassifier(data);
		} catch (Exception e) {
			throw new OperatorException(getName() + ": " + e.getMessage(), e);
		}
		return new WekaModel(new Instances(data, 0), classifier);
	}

	@Override
	public void doWork() throws OperatorException {
		ExampleSet exampleSet = getInputPorts().getPortByIndex(0).getData(ExampleSet.class);
		getOutputPorts().getPortByIndex(0).deliver(learn(exampleSet));
		getOutputPorts().getPortByIndex(1).deliver(exampleSet);
	}
}
