/* Stand-in for the RapidMiner host (not RapidMiner's code): a view of an example table through a set of
 * attributes and, optionally, a selection of its rows. Operators that change data give a new table, so
 * clones may share theirs. */
package com.rapidminer.example;

import com.rapidminer.example.table.ExampleTable;
import com.rapidminer.operator.AbstractIOObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExampleSet extends AbstractIOObject implements Iterable<Example>, Cloneable {
	private static final long serialVersionUID = 1L;

	private final ExampleTable table;
	private final Attributes attributes;
	private final int[] rows;

	public ExampleSet(ExampleTable table, Attributes attributes, int[] rows) {
		this.table = table;
		this.attributes = attributes;
		this.rows = rows;
	}

	/** The parent's table and rows seen through other attributes. */
	protected ExampleSet(ExampleSet parent, Attributes attributes) {
		this(parent.table, attributes, parent.rows);
	}

	/** All rows of the table, with its attributes as regular ones. */
	public ExampleSet(ExampleTable table, List<Attribute> regular) {
		this(table, new Attributes(), null);
		for (Attribute attribute : regular)
			attributes.addRegular(attribute);
	}

	public ExampleTable getExampleTable() {
		return table;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public int size() {
		return rows == null ? table.size() : rows.length;
	}

	public Example getExample(int index) {
		return new Example(table.getDataRow(rows == null ? index : rows[index]), this);
	}

	/** The given rows (indices into this set) with a copy of this set's attributes. */
	public ExampleSet select(int[] indices) {
		int[] selected = new int[indices.length];
		for (int i = 0; i < indices.length; i++)
			selected[i] = rows == null ? indices[i] : rows[indices[i]];
		return new ExampleSet(table, attributes.clone(), selected);
	}

	@Override
	public Iterator<Example> iterator() {
		List<Example> examples = new ArrayList<Example>(size());
		for (int i = 0; i < size(); i++)
			examples.add(getExample(i));
		return examples.iterator();
	}

	@Override
	public ExampleSet clone() {
		return new ExampleSet(table, attributes.clone(), rows);
	}

	@Override
	public String toString() {
		return "ExampleSet: " + size() + " examples, " + attributes.size() + " regular attributes";
	}
}
