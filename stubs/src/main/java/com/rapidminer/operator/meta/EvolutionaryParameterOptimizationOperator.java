/* Stand-in for the RapidMiner host (not RapidMiner's code): optimizes numerical parameters
 * ("parameters": "<operator name>.<key>" -> "[low;high]") by the evolution strategy that
 * createOptimizer gives. */
package com.rapidminer.operator.meta;

import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.tools.LoggingHandler;
import com.rapidminer.tools.RandomGenerator;
import com.rapidminer.tools.math.optimization.ec.es.ESOptimization;

public class EvolutionaryParameterOptimizationOperator extends ParameterOptimizationOperator implements LoggingHandler {
	private double[] lowerBounds, upperBounds;

	public EvolutionaryParameterOptimizationOperator(OperatorDescription description) {
		super(description);
		setDefault("max_generations", "50");
		setDefault("generations_without_improval", "2");
		setDefault("population_size", "5");
		setDefault("selection_type", "0");
		setDefault("tournament_fraction", "0.25");
		setDefault("keep_best", "true");
		setDefault("mutation_type", "0");
		setDefault("crossover_prob", "0.9");
		setDefault("show_convergence_plot", "false");
		setDefault("local_random_seed", "1992");
	}

	@Override
	public void doWork() throws OperatorException {
		String[] bounds = readParameters();
		lowerBounds = new double[bounds.length];
		upperBounds = new double[bounds.length];
		for (int i = 0; i < bounds.length; i++) {
			String[] range = bounds[i].replaceAll("[\\[\\]\\s]", "").split(";");
			lowerBounds[i] = Double.parseDouble(range[0]);
			upperBounds[i] = Double.parseDouble(range[1]);
		}
		// The stub always seeds from local_random_seed, whereas RapidMiner's operator uses that
		// seed only when use_local_random_seed is set and otherwise draws from the global random
		// generator.
		createOptimizer(new RandomGenerator(getParameterAsInt("local_random_seed"))).optimize();
		deliverBest();
	}

	protected ESOptimization createOptimizer(RandomGenerator random) throws UndefinedParameterError {
		return new ESParameterOptimization(this, lowerBounds.length, 0, getParameterAsInt("max_generations"),
				getParameterAsInt("generations_without_improval"), getParameterAsInt("population_size"),
				getParameterAsInt("selection_type"), getParameterAsDouble("tournament_fraction"),
				getParameterAsBoolean("keep_best"), getParameterAsInt("mutation_type"),
				getParameterAsDouble("crossover_prob"), getParameterAsBoolean("show_convergence_plot"), random, this);
	}

	double[] getLowerBounds() {
		return lowerBounds;
	}

	double[] getUpperBounds() {
		return upperBounds;
	}

	double evaluate(double[] individual) throws OperatorException {
		String[] values = new String[individual.length];
		for (int i = 0; i < values.length; i++)
			values[i] = String.valueOf(individual[i]);
		return evaluate(values);
	}

	@Override
	public void log(String message) {
		getLog().log(message);
	}

	@Override
	public void logWarning(String message) {
		getLog().logWarning(message);
	}
}
