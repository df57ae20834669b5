/* Stand-in for the RapidMiner host (not RapidMiner's code): the common part of the parameter optimizers.
 * The list parameter "parameters" names "<operator name>.<key>"; each evaluation sets values on those
 * operators, runs the subprocess (inner sources fed from the inputs) and reads the PerformanceVector at
 * inner sink 0. The best run gives output 0 (performance), 1 (ParameterSet) and 2.. (what that run
 * delivered at inner sinks 1..). */
package com.rapidminer.operator.meta;

import com.rapidminer.operator.ExecutionUnit;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.parameter.UndefinedParameterError;

import java.util.ArrayList;
import java.util.List;

public abstract class ParameterOptimizationOperator extends OperatorChain {
	private String[] operatorNames, keys, bestValues;
	private PerformanceVector best;
	private List<IOObject> bestResults;

	public ParameterOptimizationOperator(OperatorDescription description) {
		super(description, "Optimization Process");
		setDefault("parameters", "");
		getOutputPorts().createPort("performance");
		getOutputPorts().createPort("parameter");
		getOutputPorts().createPort("result 1");
	}

	/** Reads the list parameter, forgets earlier results and gives the values column ("v1,v2" or
	 * "[low;high]"), one entry per listed parameter. */
	protected String[] readParameters() throws UndefinedParameterError {
		List<String[]> list = getParameterList("parameters");
		operatorNames = new String[list.size()];
		keys = new String[list.size()];
		String[] values = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			int dot = list.get(i)[0].lastIndexOf('.');
			operatorNames[i] = list.get(i)[0].substring(0, dot);
			keys[i] = list.get(i)[0].substring(dot + 1);
			values[i] = list.get(i)[1];
		}
		best = null;
		return values;
	}

	/** The operators of the listed parameters, in list order. */
	public Operator[] getOptimizationOperators() {
		Operator[] operators = new Operator[operatorNames.length];
		for (int i = 0; i < operators.length; i++)
			operators[i] = getProcess().getOperator(operatorNames[i]);
		return operators;
	}

	private void apply(String[] values) {
		Operator[] operators = getOptimizationOperators();
		for (int i = 0; i < values.length; i++)
			operators[i].setParameter(keys[i], values[i]);
	}

	/** Runs the subprocess with these values and gives the fitness of the performance's main criterion. */
	protected double evaluate(String[] values) throws OperatorException {
		apply(values);
		ExecutionUnit unit = getSubprocess(0);
		unit.feedSources(getInputPorts());
		unit.execute();
		PerformanceVector performance = unit.getInnerSinks().getPortByIndex(0).getData(PerformanceVector.class);
		double fitness = performance.getMainCriterion().getFitness();
		if (best == null || fitness > best.getMainCriterion().getFitness()) {
			best = performance;
			bestValues = values.clone();
			bestResults = new ArrayList<IOObject>();
			for (int i = 1; i < unit.getInnerSinks().getNumberOfPorts(); i++)
				bestResults.add(unit.getInnerSinks().getPortByIndex(i).getDataOrNull());
		}
		return fitness;
	}

	/** Sets the best values again and delivers the best run's results. */
	protected void deliverBest() throws OperatorException {
		if (best == null)
			throw new OperatorException(getName() + ": no parameter combination was evaluated.");
		apply(bestValues);
		getOutputPorts().getPortByIndex(0).deliver(best);
		getOutputPorts().getPortByIndex(1).deliver(new ParameterSet(operatorNames, keys, bestValues, best));
		for (int i = 0; i < bestResults.size(); i++)
			if (bestResults.get(i) != null)
				getOutputPorts().getPortByIndex(i + 2).deliver(bestResults.get(i));
	}
}
