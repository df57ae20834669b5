/* Stand-in for the RapidMiner host (not RapidMiner's code): an operator holding subprocesses. */
package com.rapidminer.operator;

import java.util.ArrayList;
import java.util.List;

public class OperatorChain extends Operator {
	private final List<ExecutionUnit> subprocesses = new ArrayList<ExecutionUnit>();

	public OperatorChain(OperatorDescription description, String... subprocessNames) {
		super(description);
		for (String name : subprocessNames)
			subprocesses.add(new ExecutionUnit(this, name));
	}

	public ExecutionUnit getSubprocess(int index) {
		return subprocesses.get(index);
	}

	/** Adds a subprocess at the end, for chains whose number of subprocesses varies. */
	protected ExecutionUnit addSubprocess(String name) {
		ExecutionUnit unit = new ExecutionUnit(this, name);
		subprocesses.add(unit);
		return unit;
	}

	public List<ExecutionUnit> getSubprocesses() {
		return subprocesses;
	}

	public int getNumberOfSubprocesses() {
		return subprocesses.size();
	}

	/** All operators below this one, depth first. */
	public List<Operator> getAllInnerOperators() {
		List<Operator> operators = new ArrayList<Operator>();
		for (ExecutionUnit unit : subprocesses)
			for (Operator operator : unit.getOperators()) {
				operators.add(operator);
				if (operator instanceof OperatorChain)
					operators.addAll(((OperatorChain) operator).getAllInnerOperators());
			}
		return operators;
	}

	/** Runs all subprocesses in order, inner sources fed from the chain's inputs by index. */
	@Override
	public void doWork() throws OperatorException {
		for (ExecutionUnit unit : subprocesses) {
			unit.feedSources(getInputPorts());
			unit.execute();
			unit.deliverSinks(getOutputPorts());
		}
	}
}
