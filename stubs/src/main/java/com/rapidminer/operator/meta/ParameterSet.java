/* Stand-in for the RapidMiner host (not RapidMiner's code): parameter values found by an optimization,
 * with the performance they reached. */
package com.rapidminer.operator.meta;

import com.rapidminer.Process;
import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.performance.PerformanceVector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterSet extends AbstractIOObject {
	private static final long serialVersionUID = 1L;

	private final List<ParameterValue> values = new ArrayList<ParameterValue>();
	private final PerformanceVector performance;

	public ParameterSet(String[] operatorNames, String[] keys, String[] values, PerformanceVector performance) {
		for (int i = 0; i < keys.length; i++)
			this.values.add(new ParameterValue(operatorNames[i], keys[i], values[i]));
		this.performance = performance;
	}

	/** The values in the order given. */
	public Iterator<ParameterValue> getParameterValues() {
		return values.iterator();
	}

	public PerformanceVector getPerformance() {
		return performance;
	}

	/** Sets each value on the operator of that name in the process (renamed by the map where it holds the
	 * name); operators the process lacks are skipped. */
	public void applyAll(Process process, Map<String, String> nameTranslation) {
		for (ParameterValue value : values) {
			String name = nameTranslation.getOrDefault(value.getOperator(), value.getOperator());
			Operator operator = process.getOperator(name);
			if (operator != null)
				operator.setParameter(value.getParameterKey(), value.getParameterValue());
		}
	}
}
