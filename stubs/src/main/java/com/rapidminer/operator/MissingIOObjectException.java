/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.operator;

public class MissingIOObjectException extends OperatorException {
	private static final long serialVersionUID = 1L;

	public MissingIOObjectException(String message) {
		super(message);
	}
}
