/* Stand-in for the RapidMiner host (not RapidMiner's code): an operator's key (its class in process XML),
 * its default name and its class. */
package com.rapidminer.operator;

public class OperatorDescription {
	private final String key;
	private final String name;
	private final Class<? extends Operator> operatorClass;

	public OperatorDescription(String key, String name, Class<? extends Operator> operatorClass) {
		this.key = key;
		this.name = name;
		this.operatorClass = operatorClass;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public Class<? extends Operator> getOperatorClass() {
		return operatorClass;
	}
}
