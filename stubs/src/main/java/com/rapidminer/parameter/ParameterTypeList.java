/* Stand-in for the RapidMiner host (not RapidMiner's code): a list parameter (key-value pairs) kept in one
 * string; pairs and records are divided by control characters that parameter values do not hold. */
package com.rapidminer.parameter;

import java.util.LinkedList;
import java.util.List;

public class ParameterTypeList {
	public static final String PAIR_SEPARATOR = "\u241F";
	public static final String RECORD_SEPARATOR = "\u241E";

	public static String transformList2String(List<String[]> list) {
		StringBuilder result = new StringBuilder();
		for (String[] pair : list) {
			if (result.length() > 0)
				result.append(RECORD_SEPARATOR);
			result.append(pair[0]).append(PAIR_SEPARATOR).append(pair[1]);
		}
		return result.toString();
	}

	public static List<String[]> transformString2List(String value) {
		List<String[]> list = new LinkedList<String[]>();
		if (value.isEmpty())
			return list;
		for (String record : value.split(RECORD_SEPARATOR))
			list.add(record.split(PAIR_SEPARATOR, 2));
		return list;
	}
}
