/* Stand-in for the RapidMiner host (not RapidMiner's code): runs only the subprocess that "select_which"
 * (from 1) names. Subprocesses are made on demand, as many as the process XML gives. */
package com.rapidminer.operator.meta;

import com.rapidminer.operator.ExecutionUnit;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

public class SelectSubprocessOperator extends OperatorChain {
	public SelectSubprocessOperator(OperatorDescription description) {
		super(description);
		setDefault("select_which", "1");
	}

	@Override
	public ExecutionUnit getSubprocess(int index) {
		while (getNumberOfSubprocesses() <= index)
			addSubprocess("Subprocess " + (getNumberOfSubprocesses() + 1));
		return super.getSubprocess(index);
	}

	@Override
	public void doWork() throws OperatorException {
		ExecutionUnit unit = getSubprocess(getParameterAsInt("select_which") - 1);
		unit.feedSources(getInputPorts());
		unit.execute();
		unit.deliverSinks(getOutputPorts());
	}
}
