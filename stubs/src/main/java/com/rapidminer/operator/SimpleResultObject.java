/* Stand-in for the RapidMiner host (not RapidMiner's code): a result that is a named text. */
package com.rapidminer.operator;

public class SimpleResultObject extends AbstractIOObject {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String text;

	public SimpleResultObject(String name, String text) {
		this.name = name;
		this.text = text;
	}

	@Override
	public String toString() {
		return name + "\n\n" + text;
	}
}
