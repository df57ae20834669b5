/* Stand-in for the RapidMiner host (not RapidMiner's code): an entry of the repository and the type of the
 * object it holds. */
package com.rapidminer.repository;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Model;

public class Entry {
	private final String type;

	Entry(IOObject object) {
		this.type = object instanceof ExampleSet ? "data" : object instanceof Model ? "model" : "object";
	}

	/** "data" for an example set, "model" for a model, "object" else. */
	public String getType() {
		return type;
	}
}
