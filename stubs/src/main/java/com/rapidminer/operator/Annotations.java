/* Stand-in for the RapidMiner host (not RapidMiner's code): key-value notes on an IOObject. */
package com.rapidminer.operator;

import java.util.LinkedHashMap;

public class Annotations extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
