/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.tools;

import java.util.Locale;

public class Tools {
	/** Three fraction digits. */
	public static String formatNumber(double number) {
		if (Double.isNaN(number))
			return "?";
		return String.format(Locale.US, "%.3f", number);
	}
}
