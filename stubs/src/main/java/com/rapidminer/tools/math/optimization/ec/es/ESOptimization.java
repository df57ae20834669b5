/* Stand-in for the RapidMiner host (not RapidMiner's code): an evolution strategy over real vectors within
 * bounds, maximizing evaluate(). The start population is drawn through the RandomGenerator, individual
 * after individual, one nextDoubleInRange per component. Each generation keeps the best (keep_best),
 * fills up with children of tournament-selected parents (uniform crossover with crossoverProb, Gaussian
 * mutation of a tenth of each range, held within the bounds) and ends after generationsWithoutImprovement
 * generations without a better individual or after maxGenerations generations. */
package com.rapidminer.tools.math.optimization.ec.es;

import com.rapidminer.operator.OperatorException;
import com.rapidminer.tools.RandomGenerator;

public abstract class ESOptimization {
	private final double[] min, max;
	private final int maxGenerations, generationsWithoutImprovement, popSize, tournamentSize;
	private final boolean keepBest;
	private final double crossoverProb;
	private final RandomGenerator random;
	private double[] best;
	private double bestFitness = Double.NEGATIVE_INFINITY;

	public ESOptimization(double[] min, double[] max, int maxGenerations, int generationsWithoutImprovement, int popSize,
			double tournamentFraction, boolean keepBest, double crossoverProb, RandomGenerator random) {
		this.min = min;
		this.max = max;
		this.maxGenerations = maxGenerations;
		this.generationsWithoutImprovement = generationsWithoutImprovement;
		this.popSize = popSize;
		this.tournamentSize = Math.max(1, (int) Math.round(tournamentFraction * popSize));
		this.keepBest = keepBest;
		this.crossoverProb = crossoverProb;
		this.random = random;
	}

	/** The fitness of the individual; greater is better. */
	public abstract double evaluate(double[] individual) throws OperatorException;

	public void optimize() throws OperatorException {
		double[][] population = new double[popSize][min.length];
		double[] fitness = new double[popSize];
		for (int i = 0; i < popSize; i++) {
			for (int j = 0; j < min.length; j++)
				population[i][j] = random.nextDoubleInRange(min[j], max[j]);
			fitness[i] = rate(population[i]);
		}
		for (int generation = 1, stale = 0; generation < maxGenerations && stale < generationsWithoutImprovement; generation++) {
			double before = bestFitness;
			double[][] children = new double[popSize][];
			double[] childFitness = new double[popSize];
			int start = 0;
			if (keepBest) {
				children[0] = best.clone();
				childFitness[0] = bestFitness;
				start = 1;
			}
			for (int i = start; i < popSize; i++) {
				double[] child = population[select(fitness)].clone();
				if (random.nextDouble() < crossoverProb) {
					double[] other = population[select(fitness)];
					for (int j = 0; j < child.length; j++)
						if (random.nextBoolean())
							child[j] = other[j];
				}
				for (int j = 0; j < child.length; j++)
					child[j] = Math.min(max[j], Math.max(min[j], child[j] + random.nextGaussian() * (max[j] - min[j]) / 10));
				children[i] = child;
				childFitness[i] = rate(child);
			}
			population = children;
			fitness = childFitness;
			stale = bestFitness > before ? 0 : stale + 1;
		}
	}

	private double rate(double[] individual) throws OperatorException {
		double fitness = evaluate(individual);
		if (best == null || fitness > bestFitness) {
			best = individual.clone();
			bestFitness = fitness;
		}
		return fitness;
	}

	/** The fittest of tournamentSize individuals drawn at random. */
	private int select(double[] fitness) {
		int winner = random.nextInt(fitness.length);
		for (int k = 1; k < tournamentSize; k++) {
			int other = random.nextInt(fitness.length);
			if (fitness[other] > fitness[winner])
				winner = other;
		}
		return winner;
	}
}
