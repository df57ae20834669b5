/*
 * Collects per-attribute meta-features for one attribute. The constructor runs two independent
 * passes: central moments, variance, skewness and kurtosis from the numerical example set, and
 * relative value and value-by-class frequencies from a nominal version of the data. Results are
 * left in public fields for callers to read.
 */
package de.dfki.madm.mlwizard.metafeatures;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.tools.container.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for computing attribute statistics
 *
 */
public class AttributeStats {

	public Map<String, Double> frequencies;
	/**
	 * Keys are (attribute value, label value) pairs; values are joint shares of all examples, not
	 * shares within each attribute value.
	 */
	public Map<Pair<String, String>, Double> conditionalFrequencies;
	public double mean;
	public double var;
	public double dev;
	public double kurtosis;
	public double skewness;
	public double[] moments;

	public AttributeStats(ExampleSet exampleSet, ExampleSet nominalExampleSet, Attribute attribute) {
		this.computeStatistics(exampleSet, attribute);
		this.computeFrequencies(nominalExampleSet, attribute);
	}

	/**
	 * Computes mean, variance and several moments for attribute
	 */
	protected void computeStatistics(ExampleSet exampleSet, Attribute attribute) {

		skewness = 0;
		kurtosis = 0;
		var = 0;
		dev = 0;
		mean = 0;
		// Five slots hold central moments of order 0 to 4; for a non-numerical attribute every
		// statistic stays 0.
		moments = new double[5];

		double n = exampleSet.size();

		if (attribute.isNumerical()) {
			for (Example example : exampleSet) {
				mean += example.getNumericalValue(attribute);
			}
			mean /= n;
			for (Example example : exampleSet) {
				double v = example.getNumericalValue(attribute);
				double d = v - mean;
				// Adds d^i for each order i, so after dividing by n slot 0 is 1, slot 1 is near 0,
				// and slot 2 is the population variance.
				for (int i = 0; i < moments.length; i++)
					moments[i] += Math.pow(d, i);
			}
			for (int i = 0; i < moments.length; i++) {
				moments[i] /= n;
			}
			var = moments[2];
			if (var != 0) {
				dev = Math.sqrt(var);
				// Kurtosis is m4/m2² and skewness m3/dev³; with zero variance both stay 0 instead
				// of dividing by zero.
				kurtosis = moments[4] / Math.pow(moments[2], 2);
				skewness = moments[3] / Math.pow(dev, 3);
			}
		}
	}
	/**
	 * Computes class conditional frequencies for nominal or binominal attributes
	 */
	protected void computeFrequencies(ExampleSet nominalExampleSet, Attribute attribute) {
	
		// Re-resolves the attribute by name so values are read from the nominal set's own
		// attribute.
		attribute = nominalExampleSet.getAttributes().get(attribute.getName());

		frequencies = new HashMap<String, Double>();
		conditionalFrequencies = new HashMap<Pair<String, String>, Double>();

		Attribute label = nominalExampleSet.getAttributes().getLabel();
		for (Example example : nominalExampleSet) {
			String value = example.getNominalValue(attribute);
			if (!frequencies.containsKey(value)) {
				frequencies.put(value, 0d);
			}
			frequencies.put(value, frequencies.get(value) + 1);
			String c = example.getNominalValue(label);

			Pair<String, String> pair = new Pair<String, String>(value, c);

			if (!conditionalFrequencies.containsKey(pair)) {
				conditionalFrequencies.put(pair, 0d);
			}
			conditionalFrequencies.put(pair, conditionalFrequencies.get(pair) + 1);
		}

		double n = nominalExampleSet.size();

		for (String value : frequencies.keySet()) {
			frequencies.put(value, frequencies.get(value) / n);
		}

		// Each pair count is divided by the total example count: four examples valued a,a,b,b with
		// labels x,y,x,x give (a,x)=0.25, (a,y)=0.25, (b,x)=0.5.
		for (Pair<String, String> pair : conditionalFrequencies.keySet()) {
			conditionalFrequencies.put(pair, conditionalFrequencies.get(pair) / n);
		}
	}
}
