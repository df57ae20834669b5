/* Stand-in for the RapidMiner host (not RapidMiner's code): parameter "accuracy" (on by default) gives the
 * share of the examples with a label whose predicted label is the same nominal value (compared as
 * strings). */
package com.rapidminer.operator.performance;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

public class PolynominalClassificationPerformanceEvaluator extends AbstractPerformanceEvaluator {
	public PolynominalClassificationPerformanceEvaluator(OperatorDescription description) {
		super(description);
		setDefault("accuracy", "true");
	}

	@Override
	protected PerformanceVector evaluate(ExampleSet exampleSet) throws OperatorException {
		PerformanceVector performance = new PerformanceVector();
		if (getParameterAsBoolean("accuracy")) {
			Attribute label = exampleSet.getAttributes().getLabel();
			Attribute predicted = exampleSet.getAttributes().getPredictedLabel();
			int correct = 0, n = 0;
			for (Example example : exampleSet) {
				if (Double.isNaN(example.getValue(label)))
					continue;
				n++;
				if (example.getNominalValue(label).equals(example.getNominalValue(predicted)))
					correct++;
			}
			performance.addCriterion(new PerformanceCriterion("accuracy", (double) correct / n, true));
		}
		return performance;
	}
}
