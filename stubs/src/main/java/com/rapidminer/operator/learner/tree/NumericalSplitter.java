/* Stand-in for the RapidMiner host (not RapidMiner's code): finds the threshold of a numerical attribute
 * (a midpoint between neighbouring values) whose split is best by the criterion; NaN if the attribute has
 * fewer than two distinct known values. */
package com.rapidminer.operator.learner.tree;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.tree.criterions.GainRatioCriterion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NumericalSplitter {
	private final GainRatioCriterion criterion;

	public NumericalSplitter(GainRatioCriterion criterion) {
		this.criterion = criterion;
	}

	public double getBestSplit(ExampleSet exampleSet, Attribute attribute) throws OperatorException {
		Attribute label = exampleSet.getAttributes().getLabel();
		if (label == null)
			throw new OperatorException("The example set has no label.");
		List<Double> labels = new ArrayList<Double>();
		List<double[]> pairs = new ArrayList<double[]>();
		for (Example example : exampleSet) {
			double value = example.getValue(attribute), labelValue = example.getValue(label);
			if (Double.isNaN(value) || Double.isNaN(labelValue))
				continue;
			if (!labels.contains(labelValue))
				labels.add(labelValue);
			pairs.add(new double[] { value, labels.indexOf(labelValue) });
		}
		pairs.sort(Comparator.comparingDouble(pair -> pair[0]));
		// counts[0] below the threshold, counts[1] above it; the examples move over one by one
		double[][] counts = new double[2][labels.size()];
		for (double[] pair : pairs)
			counts[1][(int) pair[1]]++;
		double best = Double.NaN, bestBenefit = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < pairs.size() - 1; i++) {
			counts[0][(int) pairs.get(i)[1]]++;
			counts[1][(int) pairs.get(i)[1]]--;
			double value = pairs.get(i)[0], next = pairs.get(i + 1)[0];
			if (value == next)
				continue;
			double benefit = criterion.getBenefit(counts);
			if (benefit > bestBenefit) {
				bestBenefit = benefit;
				best = (value + next) / 2;
			}
		}
		return best;
	}
}
