/* Stand-in for the RapidMiner host (not RapidMiner's code): nominal regular attributes become numerical,
 * a binominal one 0/1, a polynominal one a 0/1 column "name = value" per value (dummy coding). With
 * "invert_selection" true no attribute is selected and the data stay as they are. */
package com.rapidminer.operator.preprocessing.filter;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.AbstractExampleSetProcessing;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

public class NominalToNumeric extends AbstractExampleSetProcessing {
	public NominalToNumeric(OperatorDescription description) {
		super(description);
		setDefault("invert_selection", "false");
	}

	@Override
	public ExampleSet apply(ExampleSet exampleSet) throws OperatorException {
		return getParameterAsBoolean("invert_selection") ? exampleSet : NominalToBinominal.dummyCoding(exampleSet, true);
	}
}
