/* Stand-in for the RapidMiner host (not RapidMiner's code): keeps the regular attributes whose weight (from
 * the "weights" port) passes "weight_relation": "greater_equals" or "greater" than "weight", or "top_k"
 * (the "k" highest). An attribute without a weight does not pass. */
package com.rapidminer.operator.features.selection;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.AttributeWeights;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.set.AttributeSelectionExampleSet;
import com.rapidminer.operator.AbstractExampleSetProcessing;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

import java.util.ArrayList;
import java.util.List;

public class AttributeWeightSelection extends AbstractExampleSetProcessing {
	public AttributeWeightSelection(OperatorDescription description) {
		super(description);
		getInputPorts().createPort("weights");
		setDefault("weight_relation", "greater_equals");
		setDefault("weight", "1.0");
		setDefault("k", "10");
	}

	@Override
	public ExampleSet apply(ExampleSet exampleSet) throws OperatorException {
		AttributeWeights weights = getInputPorts().getPortByName("weights").getData(AttributeWeights.class);
		String relation = getParameterAsString("weight_relation");
		double threshold = getParameterAsDouble("weight");
		List<Double> values = new ArrayList<Double>();
		for (Attribute attribute : exampleSet.getAttributes())
			values.add(weights.getWeight(attribute.getName()));
		if (relation.equals("top_k")) {
			List<Double> sorted = new ArrayList<Double>(values);
			sorted.removeIf(weight -> weight.isNaN());
			sorted.sort(null);
			int k = getParameterAsInt("k");
			threshold = sorted.isEmpty() ? Double.NaN : sorted.get(Math.max(0, sorted.size() - k));
		}
		boolean[] selection = new boolean[values.size()];
		int kept = 0;
		for (int i = 0; i < selection.length; i++) {
			double weight = values.get(i);
			// Any relation other than greater and top_k is compared as greater_equals in this
			// stub, while RapidMiner's operator also offers relations such as less and equals.
			selection[i] = relation.equals("greater") ? weight > threshold : weight >= threshold;
			if (relation.equals("top_k") && selection[i] && ++kept > getParameterAsInt("k"))
				selection[i] = false;
		}
		return new AttributeSelectionExampleSet(exampleSet, selection);
	}
}
