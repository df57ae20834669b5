/* Stand-in for the RapidMiner host (not RapidMiner's code): inner join of "left" and "right" on their id
 * attributes (matched by value string) -> "join". The result has the left set's attributes and roles,
 * the right set's regular attributes not named as a left one, and the right label if the left has none. */
package com.rapidminer.operator.preprocessing.join;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Attributes;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;

import java.util.ArrayList;
import java.util.List;

public class ExampleSetJoin extends Operator {
	public ExampleSetJoin(OperatorDescription description) {
		super(description);
		getInputPorts().createPort("left");
		getInputPorts().createPort("right");
		getOutputPorts().createPort("join");
	}

	public ExampleSet join(ExampleSet left, ExampleSet right) throws OperatorException {
		Attributes leftAttributes = left.getAttributes(), rightAttributes = right.getAttributes();
		if (leftAttributes.getId() == null || rightAttributes.getId() == null)
			throw new OperatorException("Join needs an id attribute in both example sets.");
		List<Attribute> sources = new ArrayList<Attribute>(leftAttributes.allAttributes());
		int fromLeft = sources.size();
		for (Attribute attribute : rightAttributes)
			if (leftAttributes.get(attribute.getName()) == null)
				sources.add(attribute);
		if (leftAttributes.getLabel() == null && rightAttributes.getLabel() != null)
			sources.add(rightAttributes.getLabel());
		List<Attribute> attributes = new ArrayList<Attribute>();
		String[] roles = new String[sources.size()];
		for (int i = 0; i < sources.size(); i++) {
			attributes.add(sources.get(i).clone());
			roles[i] = (i < fromLeft ? leftAttributes : rightAttributes).getRole(sources.get(i));
		}
		List<double[]> rows = new ArrayList<double[]>();
		for (Example l : left) {
			for (Example r : right) {
				if (!l.getNominalValue(leftAttributes.getId()).equals(r.getNominalValue(rightAttributes.getId())))
					continue;
				double[] row = new double[sources.size()];
				for (int i = 0; i < row.length; i++)
					row[i] = (i < fromLeft ? l : r).getValue(sources.get(i));
				rows.add(row);
			}
		}
		return ExampleSetFactory.createExampleSet(attributes, roles, rows);
	}

	@Override
	public void doWork() throws OperatorException {
		getOutputPorts().getPortByIndex(0).deliver(join(getInputPorts().getPortByIndex(0).getData(ExampleSet.class),
				getInputPorts().getPortByIndex(1).getData(ExampleSet.class)));
	}
}
