/*
 * Measures how well a learner operator does on an example set and keeps the result in the shared
 * performance field, which the getters then read. Subclass constructors set name, optionally
 * normalize the data with normalizeExampleSet, and then call learn, xValidation or
 * learnExampleSet. Learning either trains and scores on the same data or runs a cross-validation
 * operator. Its subprocesses are wired to a model applier and an accuracy evaluator. Getters are
 * only usable after one of these learning calls has stored a PerformanceVector, because
 * performance is null until then.
 */
package de.dfki.madm.paren.landmarking;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.ModelApplier;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.operator.performance.PolynominalClassificationPerformanceEvaluator;
import com.rapidminer.operator.preprocessing.normalization.Normalization;
import com.rapidminer.operator.validation.XValidation;
import com.rapidminer.tools.LogService;
import com.rapidminer.tools.OperatorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractLandmarker {

	/**
	 * Serves both as the evaluator's parameter name and as the criterion name read back in
	 * getPerformanceCriterion, so the two must stay equal.
	 */
	protected String PARAMETER_PERFORMANCE_ACCURACY = "accuracy";

	/**
	 * Overwritten by every learn or xValidation call, so only the last run's result is kept.
	 */
	protected PerformanceVector performance;

	protected String name;

	/**
	 * Boolean.valueOf is true only for the string "true" in any case, so a missing or other value
	 * of "Cross-validation" selects plain learning.
	 */
	protected void learnExampleSet(ExampleSet exampleSet, Operator learner, Map<String, String> parameters)
			throws OperatorCreationException, OperatorException {
		if (Boolean.valueOf(parameters.get("Cross-validation"))) {
			xValidation(exampleSet, learner, parameters);
		} else {
			learn(exampleSet, learner, parameters);
		}
	}

	/**
	 * Trains and evaluates on the same example set, so the stored accuracy is measured on the
	 * training data.
	 */
	protected void learn(ExampleSet exampleSet, Operator learner, Map<String, String> parameters)
			throws OperatorCreationException, OperatorException {
		try {
			Operator modelApplier = OperatorService.createOperator(ModelApplier.class);
			Operator performanceEvaluator = createPerformanceEvaluator();

			learner.getInputPorts().getPortByIndex(0).receive(exampleSet);

			// The learner's first two outputs feed the model applier's two inputs, giving it the
			// model and the data to apply it to.
			learner.getOutputPorts().getPortByIndex(0).connectTo(modelApplier.getInputPorts().getPortByIndex(0));
			learner.getOutputPorts().getPortByIndex(1).connectTo(modelApplier.getInputPorts().getPortByIndex(1));

			modelApplier.getOutputPorts().getPortByIndex(0).connectTo(performanceEvaluator.getInputPorts().getPortByIndex(0));

			// The operators run outside a process, so they are executed by hand in port order:
			// each one reads what the previous one delivered.
			learner.execute();
			modelApplier.execute();
			performanceEvaluator.execute();

			performance = (PerformanceVector) performanceEvaluator.getOutputPorts().getPortByIndex(0).getData();
		} catch (OperatorCreationException e) {
			throw e;
		} catch (OperatorException e) {
			throw e;
		}
	}

	protected void xValidation(ExampleSet exampleSet, Operator learner, Map<String, String> parameters)
			throws OperatorCreationException, OperatorException {
		OperatorChain xValidation = OperatorService.createOperator(XValidation.class);
		// Too few examples for the requested number of folds: fall back to leave-one-out
		if (exampleSet.size() <= Integer.valueOf(parameters.get("number_of_validations"))) {
			xValidation.setParameter("leave_one_out", "true");
			LogService.getRoot().info(
					"The ExampleSet has only " + exampleSet.size() + " examples. So a leave one out cross-validation will be performed instead of a "
							+ parameters.get("number_of_validations") + " fold cross-validatoin.");
		}
		xValidation.setParameter("number_of_validations", parameters.get("number_of_validations"));
		xValidation.setParameter("sampling_type", parameters.get("sampling_type"));
		xValidation.setParameter("average_performances_only", parameters.get("average_performances_only"));

		xValidation.getInputPorts().getPortByIndex(0).receive(exampleSet);

		Operator modelApplier = OperatorService.createOperator(ModelApplier.class);
		Operator performanceEvaluator = createPerformanceEvaluator();

		// Subprocess 0 trains the model, subprocess 1 applies and evaluates it
		xValidation.getSubprocess(0).addOperator(learner);
		xValidation.getSubprocess(1).addOperator(modelApplier);
		xValidation.getSubprocess(1).addOperator(performanceEvaluator);

		xValidation.getSubprocess(0).getInnerSources().getPortByIndex(0).connectTo(learner.getInputPorts().getPortByIndex(0));
		learner.getOutputPorts().getPortByIndex(0).connectTo(xValidation.getSubprocess(0).getInnerSinks().getPortByIndex(0));
		xValidation.getSubprocess(1).getInnerSources().getPortByIndex(0).connectTo(modelApplier.getInputPorts().getPortByIndex(0));
		xValidation.getSubprocess(1).getInnerSources().getPortByIndex(1).connectTo(modelApplier.getInputPorts().getPortByIndex(1));
		modelApplier.getOutputPorts().getPortByIndex(0).connectTo(performanceEvaluator.getInputPorts().getPortByIndex(0));
		performanceEvaluator.getOutputPorts().getPortByIndex(0).connectTo(xValidation.getSubprocess(1).getInnerSinks().getPortByIndex(0));

		xValidation.execute();

		// Output port 2 of the cross-validation operator is read as the performance across folds.
		performance = (PerformanceVector) xValidation.getOutputPorts().getPortByIndex(2).getData();
	}

	/**
	 * With "Normalize Dataset" true, the "method", "min" and "max" parameters configure the
	 * normalizer; otherwise the input set is returned unchanged.
	 */
	protected ExampleSet normalizeExampleSet(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorException, OperatorCreationException {
		if (Boolean.valueOf(parameters.get("Normalize Dataset"))) {
			Normalization normalizer = OperatorService.createOperator(Normalization.class);
			normalizer.setParameter("method", parameters.get("method"));
			normalizer.setParameter("min", parameters.get("min"));
			normalizer.setParameter("max", parameters.get("max"));

			// The preprocessing model is built before doWork applies the normalization to the same
			// example set.
			normalizer.createPreprocessingModel(exampleSet);
			return normalizer.doWork(exampleSet);
		} else {
			return exampleSet;
		}
	}

	protected Double getPerformanceCriterion(String criterion) {
		// Throws if no learning call has stored performance yet; for a single run the average is
		// just that run's value.
		return performance.getCriterion(criterion).getAverage();
	}

	/**
	 * If creating the evaluator fails, the stack trace is printed and null is returned instead of
	 * throwing.
	 */
	private Operator createPerformanceEvaluator() {
		Operator performanceEvaluator = null;

		try {
			performanceEvaluator = OperatorService.createOperator(PolynominalClassificationPerformanceEvaluator.class);
			performanceEvaluator.setParameter(PARAMETER_PERFORMANCE_ACCURACY, "true");
		} catch (OperatorCreationException e) {
			e.printStackTrace();
		}

		return performanceEvaluator;
	}

	/**
	 * Holds exactly one value, the accuracy.
	 */
	public List<Double> getPerformanceValues() {
		List<Double> values = new ArrayList<Double>();

		values.add(getPerformanceCriterion(PARAMETER_PERFORMANCE_ACCURACY));
		return values;
	}

	public Double getAccuracy() {
		return getPerformanceCriterion(PARAMETER_PERFORMANCE_ACCURACY);
	}

	public PerformanceVector getPerformanceVector() {
		return performance;
	}

	public String getName() {
		return name;
	}
}
