/* Stand-in for the RapidMiner host (not RapidMiner's code): the gain ratio of a split with respect to the
 * label: information gain divided by the split's own entropy (0 where that is 0). Examples with a missing
 * label or attribute value are left out. */
package com.rapidminer.operator.learner.tree.criterions;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GainRatioCriterion {
	/** Splits by the attribute's nominal values. */
	public double getNominalBenefit(ExampleSet exampleSet, Attribute attribute) {
		return getBenefit(exampleSet, attribute, Double.NaN);
	}

	/** Splits into values up to splitValue and values above it. */
	public double getNumericalBenefit(ExampleSet exampleSet, Attribute attribute, double splitValue) {
		return getBenefit(exampleSet, attribute, splitValue);
	}

	private double getBenefit(ExampleSet exampleSet, Attribute attribute, double splitValue) {
		Attribute label = exampleSet.getAttributes().getLabel();
		Map<Double, Integer> classes = new HashMap<Double, Integer>(), partitions = new HashMap<Double, Integer>();
		List<int[]> pairs = new ArrayList<int[]>();
		for (Example example : exampleSet) {
			double value = example.getValue(attribute), labelValue = example.getValue(label);
			if (Double.isNaN(value) || Double.isNaN(labelValue))
				continue;
			if (!Double.isNaN(splitValue))
				value = value <= splitValue ? 0 : 1;
			classes.putIfAbsent(labelValue, classes.size());
			partitions.putIfAbsent(value, partitions.size());
			pairs.add(new int[] { partitions.get(value), classes.get(labelValue) });
		}
		double[][] counts = new double[partitions.size()][classes.size()];
		for (int[] pair : pairs)
			counts[pair[0]][pair[1]]++;
		return getBenefit(counts);
	}

	/** The gain ratio of the partitions given by their class counts. */
	public double getBenefit(double[][] counts) {
		double[] total = new double[counts.length == 0 ? 0 : counts[0].length];
		double[] sizes = new double[counts.length];
		for (int p = 0; p < counts.length; p++)
			for (int c = 0; c < total.length; c++) {
				total[c] += counts[p][c];
				sizes[p] += counts[p][c];
			}
		double n = sum(sizes), gain = entropy(total), splitInfo = entropy(sizes);
		for (int p = 0; p < counts.length; p++)
			gain -= sizes[p] / n * entropy(counts[p]);
		return splitInfo == 0 ? 0 : gain / splitInfo;
	}

	private static double entropy(double[] counts) {
		double n = sum(counts), entropy = 0;
		for (double count : counts)
			if (count > 0)
				entropy -= count / n * Math.log(count / n) / Math.log(2);
		return entropy;
	}

	private static double sum(double[] values) {
		double sum = 0;
		for (double value : values)
			sum += value;
		return sum;
	}
}
