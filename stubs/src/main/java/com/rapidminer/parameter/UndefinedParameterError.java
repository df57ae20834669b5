/* Stand-in for the RapidMiner host (not RapidMiner's code): a parameter that has no value and no default. */
package com.rapidminer.parameter;

import com.rapidminer.operator.OperatorException;

public class UndefinedParameterError extends OperatorException {
	private static final long serialVersionUID = 1L;

	public UndefinedParameterError(String key) {
		super("Parameter '" + key + "' is not set.");
	}
}
