/* Stand-in for the RapidMiner host (not RapidMiner's code): a preprocessing step that is learned as a
 * model from the data and then applied; in a process it also delivers the model at port 1
 * ("preprocessing model"), the original data moving to port 2. */
package com.rapidminer.operator.preprocessing;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.AbstractExampleSetProcessing;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

public abstract class PreprocessingOperator extends AbstractExampleSetProcessing {
	public PreprocessingOperator(OperatorDescription description) {
		super(description);
		getOutputPorts().getAllPorts().clear();
		getOutputPorts().createPort("example set output");
		getOutputPorts().createPort("preprocessing model");
		getOutputPorts().createPort("original");
	}

	public abstract Model createPreprocessingModel(ExampleSet exampleSet) throws OperatorException;

	public ExampleSet doWork(ExampleSet exampleSet) throws OperatorException {
		return createPreprocessingModel(exampleSet).apply(exampleSet);
	}

	@Override
	public ExampleSet apply(ExampleSet exampleSet) throws OperatorException {
		return doWork(exampleSet);
	}

	@Override
	public void doWork() throws OperatorException {
		ExampleSet input = getInputPorts().getPortByIndex(0).getData(ExampleSet.class);
		Model model = createPreprocessingModel(input);
		getOutputPorts().getPortByIndex(0).deliver(model.apply(input));
		getOutputPorts().getPortByIndex(1).deliver(model);
		getOutputPorts().getPortByIndex(2).deliver(input);
	}
}
