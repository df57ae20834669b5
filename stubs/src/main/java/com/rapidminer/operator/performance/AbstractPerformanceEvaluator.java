/* Stand-in for the RapidMiner host (not RapidMiner's code): reads the labelled data (label and predicted
 * label) at port 0 ("labelled data"); delivers the performance at port 0 ("performance") and the data at
 * port 1 ("example set"). */
package com.rapidminer.operator.performance;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

public abstract class AbstractPerformanceEvaluator extends Operator {
	public AbstractPerformanceEvaluator(OperatorDescription description) {
		super(description);
		getInputPorts().createPort("labelled data");
		getOutputPorts().createPort("performance");
		getOutputPorts().createPort("example set");
	}

	/** The switched-on criteria computed from the example set's label and predicted label. */
	protected abstract PerformanceVector evaluate(ExampleSet exampleSet) throws OperatorException;

	@Override
	public void doWork() throws OperatorException {
		ExampleSet exampleSet = getInputPorts().getPortByIndex(0).getData(ExampleSet.class);
		if (exampleSet.getAttributes().getLabel() == null || exampleSet.getAttributes().getPredictedLabel() == null)
			throw new OperatorException(getName() + ": the example set needs a label and a predicted label.");
		getOutputPorts().getPortByIndex(0).deliver(evaluate(exampleSet));
		getOutputPorts().getPortByIndex(1).deliver(exampleSet);
	}
}
