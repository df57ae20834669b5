/* Stand-in for the RapidMiner host (not RapidMiner's code): a weight per attribute name; NaN for a name
 * without a weight. */
package com.rapidminer.example;

import com.rapidminer.operator.AbstractIOObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeWeights extends AbstractIOObject {
	private static final long serialVersionUID = 1L;

	private final Map<String, Double> weights = new LinkedHashMap<String, Double>();

	public AttributeWeights() {
	}

	/** Every regular attribute of the example set at weight 0. */
	public AttributeWeights(ExampleSet exampleSet) {
		for (Attribute attribute : exampleSet.getAttributes())
			weights.put(attribute.getName(), 0.);
	}

	public void setWeight(String name, double weight) {
		weights.put(name, weight);
	}

	public double getWeight(String name) {
		Double weight = weights.get(name);
		return weight == null ? Double.NaN : weight;
	}

	@Override
	public String toString() {
		return "AttributeWeights " + weights;
	}
}
