/* Stand-in for the RapidMiner host (not RapidMiner's code): what kinds of data a learner can handle. */
package com.rapidminer.operator;

public enum OperatorCapability {
	BINOMINAL_ATTRIBUTES, POLYNOMINAL_ATTRIBUTES, NUMERICAL_ATTRIBUTES, BINOMINAL_LABEL, POLYNOMINAL_LABEL,
	NUMERICAL_LABEL, MISSING_VALUES
}
