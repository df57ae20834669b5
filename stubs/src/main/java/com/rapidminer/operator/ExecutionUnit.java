/* Stand-in for the RapidMiner host (not RapidMiner's code): a subprocess, its operators and its inner
 * sources and sinks. Operators run in the order their connections need, else in the order added. */
package com.rapidminer.operator;

import com.rapidminer.Process;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.operator.ports.InputPorts;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.operator.ports.OutputPorts;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ExecutionUnit {
	private final OperatorChain enclosing;
	private final String name;
	private final List<Operator> operators = new ArrayList<Operator>();
	private final OutputPorts innerSources;
	private final InputPorts innerSinks;

	public ExecutionUnit(OperatorChain enclosing, String name) {
		this.enclosing = enclosing;
		this.name = name;
		this.innerSources = new OutputPorts(enclosing, "in");
		this.innerSinks = new InputPorts(enclosing, "out");
	}

	public String getName() {
		return name;
	}

	public OperatorChain getEnclosingOperator() {
		return enclosing;
	}

	public OutputPorts getInnerSources() {
		return innerSources;
	}

	public InputPorts getInnerSinks() {
		return innerSinks;
	}

	public List<Operator> getOperators() {
		return operators;
	}

	/** Adds the operator; a name already used in the process gets a number appended. */
	public void addOperator(Operator operator) {
		Process process = enclosing.getProcess();
		if (process != null && process.getOperator(operator.getName()) != null) {
			int i = 2;
			while (process.getOperator(operator.getName() + " (" + i + ")") != null)
				i++;
			operator.rename(operator.getName() + " (" + i + ")");
		}
		operators.add(operator);
		operator.setExecutionUnit(this);
	}

	/** Moves all operators of the other subprocess here, with the connections between them. */
	public void stealOperatorsFrom(ExecutionUnit other) {
		for (Operator operator : new ArrayList<Operator>(other.operators)) {
			other.operators.remove(operator);
			addOperator(operator);
		}
	}

	/** Hands the outer ports' data to the inner sources with the same index. */
	public void feedSources(InputPorts outer) {
		for (int i = 0; i < innerSources.getNumberOfPorts() && i < outer.getNumberOfPorts(); i++)
			if (outer.getPortByIndex(i).getDataOrNull() != null)
				innerSources.getPortByIndex(i).deliver(outer.getPortByIndex(i).getDataOrNull());
	}

	/** Hands the inner sinks' data to the outer ports with the same index. */
	public void deliverSinks(OutputPorts outer) {
		for (int i = 0; i < innerSinks.getNumberOfPorts(); i++)
			if (innerSinks.getPortByIndex(i).getDataOrNull() != null)
				outer.getPortByIndex(i).deliver(innerSinks.getPortByIndex(i).getDataOrNull());
	}

	public void execute() throws OperatorException {
		for (InputPort sink : innerSinks.getAllPorts())
			sink.clear();
		for (Operator operator : executionOrder()) {
			for (OutputPort out : operator.getOutputPorts().getAllPorts())
				out.clear();
			operator.execute();
		}
	}

	private List<Operator> executionOrder() {
		Set<Operator> done = new LinkedHashSet<Operator>();
		while (done.size() < operators.size()) {
			boolean progress = false;
			for (Operator operator : operators) {
				if (done.contains(operator))
					continue;
				boolean ready = true;
				for (InputPort in : operator.getInputPorts().getAllPorts()) {
					OutputPort source = in.getSource();
					if (source != null && operators.contains(source.getPorts().getOwner())
							&& !done.contains(source.getPorts().getOwner()))
						ready = false;
				}
				if (ready) {
					done.add(operator);
					progress = true;
				}
			}
			if (!progress) // a cycle: run the rest in the order added
				done.addAll(operators);
		}
		return new ArrayList<Operator>(done);
	}
}
