/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.operator;

public class OperatorCreationException extends Exception {
	private static final long serialVersionUID = 1L;

	public OperatorCreationException(String message) {
		super(message);
	}
}
