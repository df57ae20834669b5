/* Stand-in for the RapidMiner host (not RapidMiner's code): a named performance value, such as accuracy
 * (higher is better) or an error (lower is better). */
package com.rapidminer.operator.performance;

import java.io.Serializable;

public class PerformanceCriterion implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final double value;
	private final boolean higherIsBetter;

	public PerformanceCriterion(String name, double value, boolean higherIsBetter) {
		this.name = name;
		this.value = value;
		this.higherIsBetter = higherIsBetter;
	}

	public String getName() {
		return name;
	}

	public double getAverage() {
		return value;
	}

	/** The value if higher is better, else its negative: higher fitness is always better. */
	public double getFitness() {
		return higherIsBetter ? value : -value;
	}

	public boolean isHigherBetter() {
		return higherIsBetter;
	}

	@Override
	public String toString() {
		return name + ": " + value;
	}
}
