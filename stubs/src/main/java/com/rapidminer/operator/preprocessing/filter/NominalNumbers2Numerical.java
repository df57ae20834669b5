/* Stand-in for the RapidMiner host (not RapidMiner's code): each nominal attribute but the id whose
 * values all parse as numbers becomes numerical, keeping its name and role. */
package com.rapidminer.operator.preprocessing.filter;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.operator.AbstractExampleSetProcessing;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.tools.Ontology;

public class NominalNumbers2Numerical extends AbstractExampleSetProcessing {
	public NominalNumbers2Numerical(OperatorDescription description) {
		super(description);
	}

	@Override
	public ExampleSet apply(ExampleSet exampleSet) {
		return ExampleSetFactory.copy(exampleSet,
				attribute -> attribute.isNominal() && attribute != exampleSet.getAttributes().getId() && numbers(exampleSet, attribute)
						? new Attribute(attribute.getName(), Ontology.REAL) : null,
				(example, attribute) -> parse(example.getNominalValue(attribute)));
	}

	private static boolean numbers(ExampleSet exampleSet, Attribute attribute) {
		for (Example example : exampleSet)
			if (!Double.isNaN(example.getValue(attribute)) && Double.isNaN(parse(example.getNominalValue(attribute))))
				return false;
		return true;
	}

	/** The number, or NaN for a missing value or one that is no number. */
	private static double parse(String value) {
		try {
			return value.equals("?") ? Double.NaN : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
