/* Stand-in for the RapidMiner host (not RapidMiner's code): the ports on one side of an operator or
 * subprocess. Ports named "<prefix> <n>" are made on demand (by index or by name), as RapidMiner's port
 * extenders do. */
package com.rapidminer.operator.ports;

import com.rapidminer.operator.Operator;

import java.util.ArrayList;
import java.util.List;

public abstract class Ports<T extends Port> {
	private final Operator owner;
	private final String prefix;
	private final List<T> ports = new ArrayList<T>();

	protected Ports(Operator owner, String prefix) {
		this.owner = owner;
		this.prefix = prefix;
	}

	protected abstract T newPort(String name);

	public Operator getOwner() {
		return owner;
	}

	public T createPort(String name) {
		T port = newPort(name);
		ports.add(port);
		return port;
	}

	public T getPortByIndex(int index) {
		while (ports.size() <= index)
			createPort(prefix + " " + (ports.size() + 1));
		return ports.get(index);
	}

	public T getPortByName(String name) {
		for (T port : ports)
			if (port.getName().equals(name))
				return port;
		if (name.startsWith(prefix + " ")) {
			try {
				int n = Integer.parseInt(name.substring(prefix.length() + 1));
				if (n > ports.size())
					return getPortByIndex(n - 1);
			} catch (NumberFormatException e) {
				// not an extender port name
			}
		}
		return null;
	}

	public List<T> getAllPorts() {
		return ports;
	}

	public int getNumberOfPorts() {
		return ports.size();
	}
}
