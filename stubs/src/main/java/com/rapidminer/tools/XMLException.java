/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.tools;

public class XMLException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
