/* Stand-in for the RapidMiner host (not RapidMiner's code): forward selection of attributes. Starting from
 * none, it adds the regular attribute whose addition gives the best fitness of the PerformanceVector that
 * the subprocess delivers at inner sink 0 (fed the example set with the selected attributes at inner
 * source 0), as long as that fitness improves. Outputs: 0 "example set out" (the selected attributes),
 * 1 "weights" (1 selected, 0 not), 2 "performance" (of the selection). */
package com.rapidminer.operator.features.selection;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.AttributeWeights;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.set.AttributeSelectionExampleSet;
import com.rapidminer.operator.ExecutionUnit;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.performance.PerformanceVector;

public class FeatureSelectionOperator extends OperatorChain {
	public FeatureSelectionOperator(OperatorDescription description) {
		super(description, "Learning Process");
		getInputPorts().createPort("example set in");
		getOutputPorts().createPort("example set out");
		getOutputPorts().createPort("weights");
		getOutputPorts().createPort("performance");
	}

	@Override
	public void doWork() throws OperatorException {
		ExampleSet exampleSet = getInputPorts().getPortByIndex(0).getData(ExampleSet.class);
		boolean[] selected = new boolean[exampleSet.getAttributes().size()];
		PerformanceVector best = null;
		while (true) {
			PerformanceVector bestStep = null;
			int bestAttribute = -1;
			for (int i = 0; i < selected.length; i++) {
				if (selected[i])
					continue;
				selected[i] = true;
				PerformanceVector performance = evaluate(new AttributeSelectionExampleSet(exampleSet, selected));
				selected[i] = false;
				if (bestStep == null || fitness(performance) > fitness(bestStep)) {
					bestStep = performance;
					bestAttribute = i;
				}
			}
			if (bestStep == null || best != null && fitness(bestStep) <= fitness(best))
				break;
			selected[bestAttribute] = true;
			best = bestStep;
		}
		AttributeWeights weights = new AttributeWeights();
		int i = 0;
		for (Attribute attribute : exampleSet.getAttributes())
			weights.setWeight(attribute.getName(), selected[i++] ? 1 : 0);
		getOutputPorts().getPortByIndex(0).deliver(new AttributeSelectionExampleSet(exampleSet, selected));
		getOutputPorts().getPortByIndex(1).deliver(weights);
		getOutputPorts().getPortByIndex(2).deliver(best);
	}

	private PerformanceVector evaluate(ExampleSet exampleSet) throws OperatorException {
		ExecutionUnit unit = getSubprocess(0);
		unit.getInnerSources().getPortByIndex(0).deliver(exampleSet);
		unit.execute();
		return unit.getInnerSinks().getPortByIndex(0).getData(PerformanceVector.class);
	}

	private static double fitness(PerformanceVector performance) {
		return performance.getMainCriterion().getFitness();
	}
}
