/* Stand-in for the RapidMiner host (not RapidMiner's code): the regular attributes of an example set and
 * the special ones by role (id, label, prediction, ...). Iteration and size cover the regular ones only. */
package com.rapidminer.example;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Attributes implements Iterable<Attribute>, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public static final String ID_NAME = "id";
	public static final String LABEL_NAME = "label";
	public static final String PREDICTION_NAME = "prediction";

	private List<Attribute> regular = new ArrayList<Attribute>();
	private Map<String, Attribute> special = new LinkedHashMap<String, Attribute>();

	@Override
	public Iterator<Attribute> iterator() {
		return regular.iterator();
	}

	public int size() {
		return regular.size();
	}

	/** Regular attributes followed by the special ones. */
	public List<Attribute> allAttributes() {
		List<Attribute> all = new ArrayList<Attribute>(regular);
		all.addAll(special.values());
		return all;
	}

	public Attribute get(String name) {
		for (Attribute attribute : allAttributes())
			if (attribute.getName().equals(name))
				return attribute;
		return null;
	}

	public void addRegular(Attribute attribute) {
		regular.add(attribute);
	}

	/** Takes the attribute out of the regular and special ones. */
	public boolean remove(Attribute attribute) {
		boolean removed = regular.remove(attribute);
		return special.values().remove(attribute) || removed;
	}

	/** Gives the attribute the role, taking it out of the regular ones; null clears the role. */
	public void setSpecialAttribute(Attribute attribute, String role) {
		special.remove(role);
		if (attribute != null) {
			remove(attribute);
			special.put(role, attribute);
		}
	}

	public String getRole(Attribute attribute) {
		for (Map.Entry<String, Attribute> entry : special.entrySet())
			if (entry.getValue() == attribute)
				return entry.getKey();
		return null;
	}

	public Attribute getId() {
		return special.get(ID_NAME);
	}

	public void setId(Attribute attribute) {
		setSpecialAttribute(attribute, ID_NAME);
	}

	public Attribute getLabel() {
		return special.get(LABEL_NAME);
	}

	public void setLabel(Attribute attribute) {
		setSpecialAttribute(attribute, LABEL_NAME);
	}

	public Attribute getPredictedLabel() {
		return special.get(PREDICTION_NAME);
	}

	public void setPredictedLabel(Attribute attribute) {
		setSpecialAttribute(attribute, PREDICTION_NAME);
	}

	/** Copies the attributes too, so that renaming in the clone leaves this one as it is. */
	@Override
	public Attributes clone() {
		Attributes clone = new Attributes();
		for (Attribute attribute : regular)
			clone.regular.add(attribute.clone());
		for (Map.Entry<String, Attribute> entry : special.entrySet())
			clone.special.put(entry.getKey(), entry.getValue().clone());
		return clone;
	}
}
