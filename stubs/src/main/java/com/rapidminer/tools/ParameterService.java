/* Stand-in for the RapidMiner host (not RapidMiner's code): global settings, from Java system properties
 * or set by the program. */
package com.rapidminer.tools;

import java.util.HashMap;
import java.util.Map;

public class ParameterService {
	private static final Map<String, String> PARAMETERS = new HashMap<String, String>();

	public static synchronized void setParameterValue(String key, String value) {
		PARAMETERS.put(key, value);
	}

	public static synchronized String getParameterValue(String key) {
		return PARAMETERS.containsKey(key) ? PARAMETERS.get(key) : System.getProperty(key);
	}
}
