/* Stand-in for the RapidMiner host (not RapidMiner's code): a learned or preprocessing model. */
package com.rapidminer.operator;

import com.rapidminer.example.ExampleSet;

public interface Model extends IOObject {
	/** The example set with this model applied (a prediction added, or the data transformed). */
	ExampleSet apply(ExampleSet exampleSet) throws OperatorException;
}
