/* Stand-in for the RapidMiner host (not RapidMiner's code): collects performance vectors of several runs. */
package com.rapidminer.tools.math;

import com.rapidminer.operator.performance.PerformanceVector;

import java.util.ArrayList;
import java.util.List;

public class RunVector {
	private final List<PerformanceVector> vectors = new ArrayList<PerformanceVector>();

	public void addVector(PerformanceVector vector) {
		vectors.add(vector);
	}

	/** Per criterion the mean over the added vectors (see PerformanceVector.average). */
	public PerformanceVector average() {
		return PerformanceVector.average(vectors);
	}
}
