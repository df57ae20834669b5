/* Stand-in for the RapidMiner host (not RapidMiner's code): parameter "root_mean_squared_error" (on by
 * default) gives the root of the mean squared difference between label and predicted label, over the
 * examples where both are known. */
package com.rapidminer.operator.performance;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

public class RegressionPerformanceEvaluator extends AbstractPerformanceEvaluator {
	public RegressionPerformanceEvaluator(OperatorDescription description) {
		super(description);
		setDefault("root_mean_squared_error", "true");
	}

	@Override
	protected PerformanceVector evaluate(ExampleSet exampleSet) throws OperatorException {
		PerformanceVector performance = new PerformanceVector();
		if (getParameterAsBoolean("root_mean_squared_error")) {
			Attribute label = exampleSet.getAttributes().getLabel();
			Attribute predicted = exampleSet.getAttributes().getPredictedLabel();
			double sum = 0;
			int n = 0;
			for (Example example : exampleSet) {
				double difference = example.getValue(label) - example.getValue(predicted);
				if (!Double.isNaN(difference)) {
					sum += difference * difference;
					n++;
				}
			}
			performance.addCriterion(new PerformanceCriterion("root_mean_squared_error", Math.sqrt(sum / n), false));
		}
		return performance;
	}
}
