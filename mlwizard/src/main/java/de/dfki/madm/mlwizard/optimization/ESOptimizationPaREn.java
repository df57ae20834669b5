/*
 * Runs an evolutionary parameter optimization in which range draws are answered first from
 * caller-supplied start values. createOptimizer reads the operator's parameters into an
 * ESParameterOptimization and hands it a StartPopulationGenerator. That generator yields the
 * stored values in order, then falls back to pseudorandom draws. setStartValues must be called
 * before createOptimizer, because the generator takes its iterator when it is constructed.
 */
package de.dfki.madm.mlwizard.optimization;

import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.meta.ESParameterOptimization;
import com.rapidminer.operator.meta.EvolutionaryParameterOptimizationOperator;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.tools.RandomGenerator;
import com.rapidminer.tools.math.optimization.ec.es.ESOptimization;

import java.util.Iterator;

public class ESOptimizationPaREn extends EvolutionaryParameterOptimizationOperator {

	/**
	 * Stays null until setStartValues is called; in that case the generator logs a warning and
	 * draws only pseudorandom values.
	 */
	private Iterable<Double> values = null;

	public ESOptimizationPaREn(OperatorDescription description) {
		super(description);
	}

	public void setStartValues(Iterable<Double> values) {
		this.values = values;
	}

	@Override
	protected ESOptimization createOptimizer(RandomGenerator random) throws UndefinedParameterError {
		// A new generator is built on each call, so every optimizer replays the start values from
		// the beginning.
		return new ESParameterOptimization(this, this.getOptimizationOperators().length, 0,
				this.getParameterAsInt("max_generations"),
				this.getParameterAsInt("generations_without_improval"),
				this.getParameterAsInt("population_size"), this.getParameterAsInt("selection_type"),
				this.getParameterAsDouble("tournament_fraction"),
				this.getParameterAsBoolean("keep_best"), this.getParameterAsInt("mutation_type"),
				this.getParameterAsDouble("crossover_prob"),
				this.getParameterAsBoolean("show_convergence_plot"), new StartPopulationGenerator(), this);
	}

	class StartPopulationGenerator extends RandomGenerator {

		private static final long serialVersionUID = 7358360862155716956L;

		private Iterator<Double> valuesIt = null;

		public StartPopulationGenerator() {
			super(0);
			if (ESOptimizationPaREn.this.values != null) {
				valuesIt = ESOptimizationPaREn.this.values.iterator();
			} else {
				ESOptimizationPaREn.this.getLog().logWarning("No start vaules defined for start population generator!");
			}
		}

		/**
		 * Returns the next configured start value while any remain; afterwards a
		 * pseudorandom value within the given bounds.
		 */
		@Override
		public double nextDoubleInRange(double lowerBound, double upperBound) {
			// Start values are returned as given, without being checked against the bounds.
			if (valuesIt !=null && valuesIt.hasNext()) {
				return valuesIt.next();
			}
			return super.nextDoubleInRange(lowerBound, upperBound);
		}
	}
}
