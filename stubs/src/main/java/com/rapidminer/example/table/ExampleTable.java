/* Stand-in for the RapidMiner host (not RapidMiner's code): the rows of data, one double per table column. */
package com.rapidminer.example.table;

import com.rapidminer.example.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExampleTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Attribute> attributes = new ArrayList<Attribute>();
	private final List<double[]> rows = new ArrayList<double[]>();

	public ExampleTable(List<Attribute> attributes) {
		for (Attribute attribute : attributes)
			addAttribute(attribute);
	}

	/** Gives the attribute the next column; existing rows get a missing value there. */
	public synchronized int addAttribute(Attribute attribute) {
		attribute.setTableIndex(attributes.size());
		attributes.add(attribute);
		for (int i = 0; i < rows.size(); i++) {
			double[] row = Arrays.copyOf(rows.get(i), attributes.size());
			row[attributes.size() - 1] = Double.NaN;
			rows.set(i, row);
		}
		return attribute.getTableIndex();
	}

	public void addDataRow(double[] row) {
		rows.add(Arrays.copyOf(row, attributes.size()));
	}

	public double[] getDataRow(int i) {
		return rows.get(i);
	}

	public int size() {
		return rows.size();
	}
}
