/* Stand-in for the RapidMiner host (not RapidMiner's code): java.util.Random with draws in a range. */
package com.rapidminer.tools;

import java.util.Random;

public class RandomGenerator extends Random {
	private static final long serialVersionUID = 1L;

	public RandomGenerator(long seed) {
		super(seed);
	}

	public double nextDoubleInRange(double lowerBound, double upperBound) {
		return lowerBound + nextDouble() * (upperBound - lowerBound);
	}

	/** A long from lowerBound (inclusive) to upperBound (exclusive). */
	public long nextLongInRange(long lowerBound, long upperBound) {
		return lowerBound + Math.floorMod(nextLong(), upperBound - lowerBound);
	}
}
