/* Stand-in for the RapidMiner host (not RapidMiner's code): an object that flows between operators. */
package com.rapidminer.operator;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public interface IOObject extends Serializable {
	/** Stores the object (Java serialization); AbstractIOObject.read gives it back. */
	void write(OutputStream out) throws IOException;

	Annotations getAnnotations();
}
