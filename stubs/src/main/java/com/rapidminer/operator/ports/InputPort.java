/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.operator.ports;

import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.OperatorException;

public class InputPort extends Port {
	private OutputPort source;

	public InputPort(Ports<?> ports, String name) {
		super(ports, name);
	}

	public void receive(IOObject object) {
		data = object;
	}

	public IOObject getData() throws OperatorException {
		if (data == null)
			throw new OperatorException("No input at port '" + getName() + "'.");
		return data;
	}

	public <T extends IOObject> T getData(Class<T> clazz) throws OperatorException {
		IOObject object = getData();
		if (!clazz.isInstance(object))
			throw new OperatorException("Port '" + getName() + "' expects " + clazz.getSimpleName() + ", got "
					+ object.getClass().getSimpleName() + ".");
		return clazz.cast(object);
	}

	public OutputPort getSource() {
		return source;
	}

	void setSource(OutputPort source) {
		this.source = source;
	}
}
