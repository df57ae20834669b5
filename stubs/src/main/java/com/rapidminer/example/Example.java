/* Stand-in for the RapidMiner host (not RapidMiner's code): one row of an example set. */
package com.rapidminer.example;

import java.io.Serializable;

public class Example implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double[] row;
	private final ExampleSet parent;

	public Example(double[] row, ExampleSet parent) {
		this.row = row;
		this.parent = parent;
	}

	public Attributes getAttributes() {
		return parent.getAttributes();
	}

	public double getValue(Attribute attribute) {
		return row[attribute.getTableIndex()];
	}

	public double getNumericalValue(Attribute attribute) {
		return getValue(attribute);
	}

	/** "?" for a missing value; a numerical value as its number. */
	public String getNominalValue(Attribute attribute) {
		double value = getValue(attribute);
		if (Double.isNaN(value))
			return "?";
		if (!attribute.isNominal())
			return Double.toString(value);
		return attribute.mapIndex((int) value);
	}

	public void setValue(Attribute attribute, double value) {
		row[attribute.getTableIndex()] = value;
	}

	public void setValue(Attribute attribute, String value) {
		setValue(attribute, value == null || value.equals("?") ? Double.NaN : attribute.mapString(value));
	}

	/** The value of the id attribute. */
	public double getId() {
		return getValue(getAttributes().getId());
	}

	public double getPredictedLabel() {
		return getValue(getAttributes().getPredictedLabel());
	}
}
