/* Stand-in for the RapidMiner host (not RapidMiner's code): a column of an example table. Nominal values
 * are stored as indices into the attribute's list of values; a missing value is NaN. */
package com.rapidminer.example;

import com.rapidminer.tools.Ontology;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Attribute implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String name;
	private final int valueType;
	private int tableIndex = -1;
	private List<String> values = new ArrayList<String>();

	public Attribute(String name, int valueType) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValueType() {
		return valueType;
	}

	public boolean isNominal() {
		return Ontology.isA(valueType, Ontology.NOMINAL);
	}

	public boolean isNumerical() {
		return Ontology.isA(valueType, Ontology.NUMERICAL);
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	/** The nominal values in index order. */
	public List<String> getValues() {
		return values;
	}

	/** Index of a nominal value, added to the values if new. */
	public synchronized int mapString(String value) {
		int i = values.indexOf(value);
		if (i < 0) {
			values.add(value);
			i = values.size() - 1;
		}
		return i;
	}

	public String mapIndex(int index) {
		return values.get(index);
	}

	@Override
	public Attribute clone() {
		try {
			Attribute clone = (Attribute) super.clone();
			clone.values = new ArrayList<String>(values);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
