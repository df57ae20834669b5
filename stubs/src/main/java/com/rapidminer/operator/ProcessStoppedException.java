/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.operator;

public class ProcessStoppedException extends OperatorException {
	private static final long serialVersionUID = 1L;

	public ProcessStoppedException(String message) {
		super(message);
	}
}
