/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.operator.ports;

import com.rapidminer.operator.Operator;

public class OutputPorts extends Ports<OutputPort> {
	public OutputPorts(Operator owner, String prefix) {
		super(owner, prefix);
	}

	@Override
	protected OutputPort newPort(String name) {
		return new OutputPort(this, name);
	}
}
