/* Stand-in for the RapidMiner host (not RapidMiner's code): value types of attributes. */
package com.rapidminer.tools;

public class Ontology {
	public static final int ATTRIBUTE_VALUE = 0;
	public static final int NOMINAL = 1;
	public static final int NUMERICAL = 2;
	public static final int INTEGER = 3;
	public static final int REAL = 4;
	public static final int STRING = 5;
	public static final int BINOMINAL = 6;
	public static final int POLYNOMINAL = 7;

	/** Whether type is sub (or equal) to parent. */
	public static boolean isA(int type, int parent) {
		if (type == parent || parent == ATTRIBUTE_VALUE)
			return true;
		if (parent == NOMINAL)
			return type == STRING || type == BINOMINAL || type == POLYNOMINAL;
		if (parent == NUMERICAL)
			return type == INTEGER || type == REAL;
		return false;
	}
}
