/* Stand-in for the RapidMiner host (not RapidMiner's code): a view with only the flagged regular
 * attributes (flags in the order of the regular attributes); special attributes stay. */
package com.rapidminer.example.set;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Attributes;
import com.rapidminer.example.ExampleSet;

import java.util.ArrayList;
import java.util.List;

public class AttributeSelectionExampleSet extends ExampleSet {
	private static final long serialVersionUID = 1L;

	public AttributeSelectionExampleSet(ExampleSet exampleSet, boolean[] selection) {
		super(exampleSet, select(exampleSet.getAttributes(), selection));
	}

	private static Attributes select(Attributes attributes, boolean[] selection) {
		Attributes selected = attributes.clone();
		List<Attribute> regular = new ArrayList<Attribute>();
		for (Attribute attribute : selected)
			regular.add(attribute);
		for (int i = 0; i < regular.size(); i++)
			if (!selection[i])
				selected.remove(regular.get(i));
		return selected;
	}
}
