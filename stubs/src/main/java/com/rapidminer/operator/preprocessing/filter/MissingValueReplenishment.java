/* Stand-in for the RapidMiner host (not RapidMiner's code): replaces missing values of the regular
 * attributes, numerical ones by the average, nominal ones by the most frequent value. */
package com.rapidminer.operator.preprocessing.filter;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.preprocessing.PreprocessingOperator;

import java.util.HashMap;
import java.util.Map;

public class MissingValueReplenishment extends PreprocessingOperator {
	public MissingValueReplenishment(OperatorDescription description) {
		super(description);
	}

	/**
	 * This stub reads no parameters and always uses the average, or for nominal attributes the
	 * most frequent value; RapidMiner's operator instead picks the replacement from its "default"
	 * and per-column settings, such as minimum, maximum, zero or a given value.
	 */
	@Override
	public Model createPreprocessingModel(ExampleSet exampleSet) throws OperatorException {
		// per attribute name: the replacement, a number or a nominal value
		Map<String, Object> replacements = new HashMap<String, Object>();
		for (Attribute attribute : exampleSet.getAttributes()) {
			double sum = 0;
			int n = 0;
			Map<String, Integer> counts = new HashMap<String, Integer>();
			for (Example example : exampleSet) {
				double value = example.getValue(attribute);
				if (!Double.isNaN(value)) {
					sum += value;
					n++;
					if (attribute.isNominal())
						counts.merge(attribute.mapIndex((int) value), 1, Integer::sum);
				}
			}
			if (n == 0)
				continue;
			if (!attribute.isNominal()) {
				replacements.put(attribute.getName(), sum / n);
			} else {
				String mode = null;
				for (String value : attribute.getValues())
					if (counts.containsKey(value) && (mode == null || counts.get(value) > counts.get(mode)))
						mode = value;
				replacements.put(attribute.getName(), mode);
			}
		}
		return new ReplenishmentModel(replacements);
	}

	public static class ReplenishmentModel extends AbstractIOObject implements Model {
		private static final long serialVersionUID = 1L;

		private final Map<String, Object> replacements;

		public ReplenishmentModel(Map<String, Object> replacements) {
			this.replacements = replacements;
		}

		@Override
		public ExampleSet apply(ExampleSet exampleSet) {
			ExampleSet result = ExampleSetFactory.copy(exampleSet, attribute -> null, null);
			for (Attribute attribute : result.getAttributes()) {
				Object replacement = replacements.get(attribute.getName());
				if (replacement != null && replacement instanceof String == attribute.isNominal())
					for (Example example : result)
						if (Double.isNaN(example.getValue(attribute)))
							example.setValue(attribute, replacement instanceof String ? attribute.mapString((String) replacement) : (Double) replacement);
			}
			return result;
		}
	}
}
