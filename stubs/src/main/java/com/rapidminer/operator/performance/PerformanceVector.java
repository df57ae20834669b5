/* Stand-in for the RapidMiner host (not RapidMiner's code): performance criteria by name; the first one
 * added is the main criterion. */
package com.rapidminer.operator.performance;

import com.rapidminer.operator.AbstractIOObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PerformanceVector extends AbstractIOObject {
	private static final long serialVersionUID = 1L;

	private final Map<String, PerformanceCriterion> criteria = new LinkedHashMap<String, PerformanceCriterion>();

	/** Adds the criterion, replacing one of the same name. */
	public void addCriterion(PerformanceCriterion criterion) {
		criteria.put(criterion.getName(), criterion);
	}

	public PerformanceCriterion getCriterion(String name) {
		return criteria.get(name);
	}

	public PerformanceCriterion getMainCriterion() {
		return criteria.isEmpty() ? null : criteria.values().iterator().next();
	}

	public List<PerformanceCriterion> getCriteria() {
		return new ArrayList<PerformanceCriterion>(criteria.values());
	}

	/** Per criterion of the first vector, the mean of its known (not NaN) values over the vectors. */
	public static PerformanceVector average(List<PerformanceVector> vectors) {
		PerformanceVector average = new PerformanceVector();
		if (vectors.isEmpty())
			return average;
		for (PerformanceCriterion criterion : vectors.get(0).getCriteria()) {
			double sum = 0;
			int n = 0;
			for (PerformanceVector vector : vectors) {
				PerformanceCriterion other = vector.getCriterion(criterion.getName());
				if (other != null && !Double.isNaN(other.getAverage())) {
					sum += other.getAverage();
					n++;
				}
			}
			average.addCriterion(new PerformanceCriterion(criterion.getName(), sum / n, criterion.isHigherBetter()));
		}
		return average;
	}

	@Override
	public String toString() {
		return "PerformanceVector " + criteria.values();
	}
}
