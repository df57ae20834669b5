/* Stand-in for the RapidMiner host (not RapidMiner's code): normalizes the regular numerical attributes.
 * "method": 0 Z-transformation, 1 range transformation to "min".."max", 2 proportion (share of the sum).
 * The model keeps the statistics and applies them to the attributes of the same names in another set. */
package com.rapidminer.operator.preprocessing.normalization;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.preprocessing.PreprocessingOperator;
import com.rapidminer.tools.Ontology;

import java.util.HashMap;
import java.util.Map;

public class Normalization extends PreprocessingOperator {
	public Normalization(OperatorDescription description) {
		super(description);
		setDefault("method", "0");
		setDefault("min", "0.0");
		setDefault("max", "1.0");
	}

	@Override
	public Model createPreprocessingModel(ExampleSet exampleSet) throws OperatorException {
		int method = getParameterAsInt("method");
		double min = getParameterAsDouble("min");
		double max = getParameterAsDouble("max");
		// per attribute name: value -> (value - shift) * scale + offset
		Map<String, double[]> transformations = new HashMap<String, double[]>();
		// This stub takes every numerical attribute, with no attribute filter parameters, whereas
		// RapidMiner's operator normalizes only the attributes its attribute filter selects.
		for (Attribute attribute : exampleSet.getAttributes()) {
			if (!attribute.isNumerical())
				continue;
			double n = 0, sum = 0, squares = 0, low = Double.POSITIVE_INFINITY, high = Double.NEGATIVE_INFINITY;
			for (Example example : exampleSet) {
				double value = example.getValue(attribute);
				if (!Double.isNaN(value)) {
					n++;
					sum += value;
					squares += value * value;
					low = Math.min(low, value);
					high = Math.max(high, value);
				}
			}
			double[] transformation;
			// Any "method" value other than 0 or 1 falls to the proportion transformation in this
			// stub, while RapidMiner's operator offers a fourth method, interquartile range, at
			// index 3.
			if (method == 0) {
				double variance = n > 1 ? (squares - sum * sum / n) / (n - 1) : 0;
				transformation = new double[] { n > 0 ? sum / n : 0, high > low && variance > 0 ? 1 / Math.sqrt(variance) : 0, 0 };
			} else if (method == 1) {
				transformation = new double[] { n > 0 ? low : 0, high > low ? (max - min) / (high - low) : 0, min };
			} else {
				transformation = new double[] { 0, sum != 0 ? 1 / sum : 0, 0 };
			}
			transformations.put(attribute.getName(), transformation);
		}
		return new NormalizationModel(transformations);
	}

	public static class NormalizationModel extends AbstractIOObject implements Model {
		private static final long serialVersionUID = 1L;

		private final Map<String, double[]> transformations;

		public NormalizationModel(Map<String, double[]> transformations) {
			this.transformations = transformations;
		}

		@Override
		public ExampleSet apply(ExampleSet exampleSet) {
			return ExampleSetFactory.copy(exampleSet,
					attribute -> attribute.isNumerical() && exampleSet.getAttributes().getRole(attribute) == null
							&& transformations.containsKey(attribute.getName()) ? new Attribute(attribute.getName(), Ontology.REAL) : null,
					(example, attribute) -> {
						double[] t = transformations.get(attribute.getName());
						return (example.getValue(attribute) - t[0]) * t[1] + t[2];
					});
		}
	}
}
