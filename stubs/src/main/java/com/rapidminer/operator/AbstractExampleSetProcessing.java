/* Stand-in for the RapidMiner host (not RapidMiner's code): an operator that turns one example set into
 * another; in a process it reads port 0 ("example set input") and delivers at port 0 ("example set
 * output") and port 1 ("original"). */
package com.rapidminer.operator;

import com.rapidminer.example.ExampleSet;

public abstract class AbstractExampleSetProcessing extends Operator {
	public AbstractExampleSetProcessing(OperatorDescription description) {
		super(description);
		getInputPorts().createPort("example set input");
		getOutputPorts().createPort("example set output");
		getOutputPorts().createPort("original");
	}

	public abstract ExampleSet apply(ExampleSet exampleSet) throws OperatorException;

	@Override
	public void doWork() throws OperatorException {
		ExampleSet input = getInputPorts().getPortByIndex(0).getData(ExampleSet.class);
		getOutputPorts().getPortByIndex(0).deliver(apply(input));
		getOutputPorts().getPortByIndex(1).deliver(input);
	}
}
