/* Stand-in for the RapidMiner host (not RapidMiner's code): delivering to an output port hands the object
 * on to the connected input port. */
package com.rapidminer.operator.ports;

import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.OperatorException;

public class OutputPort extends Port {
	private InputPort destination;

	public OutputPort(Ports<?> ports, String name) {
		super(ports, name);
	}

	/** Connects to the input port, leaving any earlier connection of either port. */
	public void connectTo(InputPort inputPort) {
		disconnect();
		if (inputPort.getSource() != null)
			inputPort.getSource().disconnect();
		destination = inputPort;
		inputPort.setSource(this);
	}

	public void disconnect() {
		if (destination != null)
			destination.setSource(null);
		destination = null;
	}

	public void deliver(IOObject object) {
		data = object;
		if (destination != null)
			destination.receive(object);
	}

	public IOObject getData() throws OperatorException {
		if (data == null)
			throw new OperatorException("Nothing was delivered at port '" + getName() + "'.");
		return data;
	}

	public InputPort getDestination() {
		return destination;
	}

	public boolean isConnected() {
		return destination != null;
	}
}
