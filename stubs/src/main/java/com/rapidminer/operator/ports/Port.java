/* Stand-in for the RapidMiner host (not RapidMiner's code): a named input or output of an operator, or an
 * inner source or sink of a subprocess. */
package com.rapidminer.operator.ports;

import com.rapidminer.operator.IOObject;

public abstract class Port {
	private final String name;
	private final Ports<?> ports;
	protected IOObject data;

	protected Port(Ports<?> ports, String name) {
		this.ports = ports;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Ports<?> getPorts() {
		return ports;
	}

	public IOObject getDataOrNull() {
		return data;
	}

	public void clear() {
		data = null;
	}
}
