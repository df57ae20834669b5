/* Stand-in for the RapidMiner host (not RapidMiner's code): a plain subprocess; its inputs go to the inner
 * sources and the inner sinks' data to its outputs, by index. */
package com.rapidminer.operator;

public class SimpleOperatorChain extends OperatorChain {
	public SimpleOperatorChain(OperatorDescription description) {
		super(description, "Subprocess");
	}
}
