/* Stand-in for the RapidMiner host (not RapidMiner's code): cross-validation. Per fold, subprocess
 * "Training" gets the training part at inner source 0 and gives a model at inner sink 0; subprocess
 * "Testing" gets that model at inner source 0 and the test part at inner source 1 and gives performance
 * vectors at its inner sinks. Outputs: 0 "model" (trained on all data, only while connected), 1 "training"
 * (the data), 2 "averagable 1" (.. 2+k) the mean over the folds of what inner sink k gave. Folds:
 * sampling_type 0 consecutive blocks, 1 shuffled, 2 stratified by a nominal label (else shuffled). */
package com.rapidminer.operator.validation;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.ExecutionUnit;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.tools.RandomGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XValidation extends OperatorChain {
	public XValidation(OperatorDescription description) {
		super(description, "Training", "Testing");
		setDefault("number_of_validations", "10");
		setDefault("leave_one_out", "false");
		setDefault("sampling_type", "2");
		setDefault("average_performances_only", "true");
		setDefault("local_random_seed", "1992");
		getInputPorts().createPort("training");
		getOutputPorts().createPort("model");
		getOutputPorts().createPort("training");
		getOutputPorts().createPort("averagable 1");
	}

	@Override
	public void doWork() throws OperatorException {
		ExampleSet data = getInputPorts().getPortByIndex(0).getData(ExampleSet.class);
		int n = data.size();
		int folds = getParameterAsBoolean("leave_one_out") ? n : Math.min(n, getParameterAsInt("number_of_validations"));
		int sampling = getParameterAsInt("sampling_type");
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++)
			order[i] = i;
		if (sampling > 0) {
			Collections.shuffle(Arrays.asList(order), new RandomGenerator(getParameterAsInt("local_random_seed")));
			Attribute label = data.getAttributes().getLabel();
			if (sampling == 2 && label != null && label.isNominal()) // stable sort: classes shuffled inside
				Arrays.sort(order, Comparator.comparingDouble(i -> data.getExample(i).getValue(label)));
		}
		int[] fold = new int[n];
		for (int i = 0; i < n; i++)
			fold[order[i]] = sampling == 0 ? i * folds / n : i % folds;

		List<List<PerformanceVector>> performances = new ArrayList<List<PerformanceVector>>();
		ExecutionUnit testing = getSubprocess(1);
		for (int f = 0; f < folds; f++) {
			List<Integer> train = new ArrayList<Integer>(), test = new ArrayList<Integer>();
			for (int i = 0; i < n; i++)
				(fold[i] == f ? test : train).add(i);
			testing.getInnerSources().getPortByIndex(0).deliver(train(data.select(indices(train))));
			testing.getInnerSources().getPortByIndex(1).deliver(data.select(indices(test)));
			testing.execute();
			for (int k = 0; k < testing.getInnerSinks().getNumberOfPorts(); k++) {
				IOObject result = testing.getInnerSinks().getPortByIndex(k).getDataOrNull();
				while (performances.size() <= k)
					performances.add(new ArrayList<PerformanceVector>());
				if (result instanceof PerformanceVector)
					performances.get(k).add((PerformanceVector) result);
			}
		}
		for (int k = 0; k < performances.size(); k++)
			if (!performances.get(k).isEmpty())
				getOutputPorts().getPortByIndex(2 + k).deliver(PerformanceVector.average(performances.get(k)));
		if (getOutputPorts().getPortByIndex(0).isConnected())
			getOutputPorts().getPortByIndex(0).deliver(train(data));
		getOutputPorts().getPortByIndex(1).deliver(data);
	}

	/** Runs the training subprocess on the data and gives the model at its inner sink 0. */
	private IOObject train(ExampleSet data) throws OperatorException {
		ExecutionUnit training = getSubprocess(0);
		training.getInnerSources().getPortByIndex(0).deliver(data);
		training.execute();
		return training.getInnerSinks().getPortByIndex(0).getData();
	}

	private static int[] indices(List<Integer> list) {
		return list.stream().mapToInt(Integer::intValue).toArray();
	}
}
