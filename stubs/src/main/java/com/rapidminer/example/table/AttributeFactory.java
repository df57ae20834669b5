/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.example.table;

import com.rapidminer.example.Attribute;

public class AttributeFactory {
	public static Attribute createAttribute(String name, int valueType) {
		return new Attribute(name, valueType);
	}
}
