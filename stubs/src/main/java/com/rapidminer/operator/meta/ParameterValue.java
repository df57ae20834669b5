/* Stand-in for the RapidMiner host (not RapidMiner's code): one parameter value of a named operator. */
package com.rapidminer.operator.meta;

import java.io.Serializable;

public class ParameterValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String operator, key, value;

	public ParameterValue(String operator, String key, String value) {
		this.operator = operator;
		this.key = key;
		this.value = value;
	}

	/** The operator's name. */
	public String getOperator() {
		return operator;
	}

	public String getParameterKey() {
		return key;
	}

	public String getParameterValue() {
		return value;
	}
}
