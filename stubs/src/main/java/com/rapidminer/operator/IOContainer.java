/* Stand-in for the RapidMiner host (not RapidMiner's code): the objects a process gets or delivers. */
package com.rapidminer.operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IOContainer {
	private final List<IOObject> objects;

	public IOContainer(IOObject... objects) {
		this.objects = new ArrayList<IOObject>(Arrays.asList(objects));
	}

	public IOContainer(List<IOObject> objects) {
		this.objects = new ArrayList<IOObject>(objects);
	}

	public List<IOObject> asList() {
		return objects;
	}

	public <T extends IOObject> T get(Class<T> clazz) throws MissingIOObjectException {
		return get(clazz, 0);
	}

	/** The n-th object (from 0) that is of the class. */
	public <T extends IOObject> T get(Class<T> clazz, int n) throws MissingIOObjectException {
		for (IOObject object : objects)
			if (clazz.isInstance(object) && n-- == 0)
				return clazz.cast(object);
		throw new MissingIOObjectException("No " + clazz.getSimpleName() + " in the container.");
	}
}
