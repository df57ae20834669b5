/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.operator;

public class OperatorException extends Exception {
	private static final long serialVersionUID = 1L;

	public OperatorException(String message) {
		super(message);
	}

	public OperatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
