/* Stand-in for the RapidMiner host (not RapidMiner's code): tries every combination of the listed values
 * ("parameters": "<operator name>.<key>" -> "v1,v2,...") and keeps the best. */
package com.rapidminer.operator.meta;

import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

public class GridSearchParameterOptimizationOperator extends ParameterOptimizationOperator {
	public GridSearchParameterOptimizationOperator(OperatorDescription description) {
		super(description);
	}

	@Override
	public void doWork() throws OperatorException {
		String[] lists = readParameters();
		String[][] choices = new String[lists.length][];
		int combinations = 1;
		for (int i = 0; i < lists.length; i++) {
			choices[i] = lists[i].split(",");
			combinations *= choices[i].length;
		}
		for (int c = 0; c < combinations; c++) {
			// the last parameter varies fastest
			String[] values = new String[lists.length];
			for (int i = lists.length - 1, rest = c; i >= 0; rest /= choices[i].length, i--)
				values[i] = choices[i][rest % choices[i].length].trim();
			evaluate(values);
		}
		deliverBest();
	}
}
