/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.operator.ports;

import com.rapidminer.operator.Operator;

public class InputPorts extends Ports<InputPort> {
	public InputPorts(Operator owner, String prefix) {
		super(owner, prefix);
	}

	@Override
	protected InputPort newPort(String name) {
		return new InputPort(this, name);
	}
}
