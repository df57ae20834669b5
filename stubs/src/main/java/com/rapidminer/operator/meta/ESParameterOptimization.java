/* Stand-in for the RapidMiner host (not RapidMiner's code): the evolution strategy of
 * EvolutionaryParameterOptimizationOperator; an individual is rated by running the operator's subprocess
 * with its values. initType, selectionType (tournament is used), mutationType (Gaussian is used) and
 * showConvergencePlot are accepted and have no counterpart here. */
package com.rapidminer.operator.meta;

import com.rapidminer.operator.OperatorException;
import com.rapidminer.tools.LoggingHandler;
import com.rapidminer.tools.RandomGenerator;
import com.rapidminer.tools.math.optimization.ec.es.ESOptimization;

public class ESParameterOptimization extends ESOptimization {
	private final EvolutionaryParameterOptimizationOperator operator;

	public ESParameterOptimization(EvolutionaryParameterOptimizationOperator operator, int individualSize, int initType,
			int maxGenerations, int generationsWithoutImprovement, int popSize, int selectionType, double tournamentFraction,
			boolean keepBest, int mutationType, double crossoverProb, boolean showConvergencePlot, RandomGenerator random,
			LoggingHandler logging) {
		super(operator.getLowerBounds(), operator.getUpperBounds(), maxGenerations, generationsWithoutImprovement, popSize,
				tournamentFraction, keepBest, crossoverProb, random);
		this.operator = operator;
	}

	@Override
	public double evaluate(double[] individual) throws OperatorException {
		return operator.evaluate(individual);
	}
}
