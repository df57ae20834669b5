/* Stand-in for the RapidMiner host (not RapidMiner's code): applies the model at port 0 ("model") to the
 * example set at port 1 ("unlabelled data"); delivers the result at port 0 ("labelled data") and the model
 * at port 1 ("model"). */
package com.rapidminer.operator;

import com.rapidminer.example.ExampleSet;

public class ModelApplier extends Operator {
	public ModelApplier(OperatorDescription description) {
		super(description);
		getInputPorts().createPort("model");
		getInputPorts().createPort("unlabelled data");
		getOutputPorts().createPort("labelled data");
		getOutputPorts().createPort("model");
	}

	@Override
	public void doWork() throws OperatorException {
		Model model = getInputPorts().getPortByIndex(0).getData(Model.class);
		ExampleSet exampleSet = getInputPorts().getPortByIndex(1).getData(ExampleSet.class);
		getOutputPorts().getPortByIndex(0).deliver(model.apply(exampleSet));
		getOutputPorts().getPortByIndex(1).deliver(model);
	}
}
