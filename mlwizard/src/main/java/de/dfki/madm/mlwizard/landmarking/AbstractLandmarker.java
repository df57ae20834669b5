/*
 * Runs a RapidMiner learner on an example set and keeps the resulting performance vector for
 * subclasses to read as landmark values. A subclass constructor usually normalizes the data with
 * normalizeExampleSet and then calls learn, xValidation or learnExampleSet. Each of these wires
 * the learner to a model applier and a classification performance evaluator, executes them and
 * stores the outcome in the shared performance field. The accessors read that field, so one of the
 * learning methods must have run first. All settings come from a string map keyed by
 * LandmarkingParameters constants.
 */
package de.dfki.madm.mlwizard.landmarking;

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
	 * Used both as the evaluator's parameter key and as the criterion name read back from the
	 * performance vector.
	 */
	protected String PARAMETER_PERFORMANCE_ACCURACY = "accuracy";
	/**
	 * Overwritten by each learn or xValidation call, so it holds only the latest result.
	 */
	protected PerformanceVector performance;
	protected String name;

	protected void learnExampleSet(ExampleSet exampleSet, Operator learner, Map<String, String> parameters) throws OperatorCreationException, OperatorException {
		// A missing entry reads as false, so plain training without cross-validation is the
		// default.
		if (Boolean.valueOf(parameters.get(LandmarkingParameters.PARAMETER_CROSS_VALIDATION))) {
			xValidation(exampleSet, learner, parameters);
		}
		else{
			learn(exampleSet,learner,parameters);
		}
	}

	protected void learn(ExampleSet exampleSet, Operator learner, Map<String, String> parameters) throws OperatorCreationException, OperatorException{
		Operator modelApplier = OperatorService.createOperator(ModelApplier.class);
		Operator performanceEvaluator = createPerformanceEvaluator();
		
		// The learner is trained and tested on this same example set.
		learner.getInputPorts().getPortByIndex(0).receive(exampleSet);
		// Learner outputs 0 and 1 feed applier inputs 0 and 1, and the applier's output goes to
		// the evaluator.
		learner.getOutputPorts().getPortByIndex(0).connectTo(modelApplier.getInputPorts().getPortByIndex(0));
		learner.getOutputPorts().getPortByIndex(1).connectTo(modelApplier.getInputPorts().getPortByIndex(1));
		modelApplier.getOutputPorts().getPortByIndex(0).connectTo(performanceEvaluator.getInputPorts().getPortByIndex(0));

		// Run in data-flow order, because each operator needs its upstream output before it
		// executes.
		learner.execute();
		modelApplier.execute();
		performanceEvaluator.execute();
	
		performance = (PerformanceVector) performanceEvaluator.getOutputPorts().getPortByIndex(0).getData();

	}

	protected void xValidation(ExampleSet exampleSet, Operator learner, Map<String, String> parameters) throws OperatorCreationException, OperatorException {
		OperatorChain xValidation = OperatorService.createOperator(XValidation.class);
		// With no more examples than folds, leave-one-out is used instead, so 8 examples with 10
		// folds test each example once. The fold count must be present and numeric, or
		// Integer.valueOf throws.
		if(exampleSet.size() <= Integer.valueOf(parameters.get(LandmarkingParameters.PARAMETER_NUMBER_OF_VALIDATIONS))){
			xValidation.setParameter(LandmarkingParameters.PARAMETER_LEAVE_ONE_OUT, "true");
			LogService.getRoot().info("The ExampleSet has only "+exampleSet.size()+" examples. So a leave one out cross-validation will be performed instead of a "+parameters.get(LandmarkingParameters.PARAMETER_NUMBER_OF_VALIDATIONS)+" fold cross-validatoin.");
		}
		xValidation.setParameter(LandmarkingParameters.PARAMETER_NUMBER_OF_VALIDATIONS, parameters.get(LandmarkingParameters.PARAMETER_NUMBER_OF_VALIDATIONS));
		xValidation.setParameter(LandmarkingParameters.PARAMETER_SAMPLING_TYPE, parameters.get(LandmarkingParameters.PARAMETER_SAMPLING_TYPE));
		xValidation.setParameter(LandmarkingParameters.PARAMETER_AVERAGE_PERFORMANCES_ONLY,parameters.get(LandmarkingParameters.PARAMETER_AVERAGE_PERFORMANCES_ONLY));
		
		xValidation.getInputPorts().getPortByIndex(0).receive(exampleSet);

		Operator modelApplier = OperatorService.createOperator(ModelApplier.class);
		Operator performanceEvaluator = createPerformanceEvaluator();

		// Subprocess 0 trains the learner and subprocess 1 applies and evaluates on each fold,
		// with ports paired by index the same way learn pairs them.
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
		performance = (PerformanceVector) xValidation.getOutputPorts().getPortByIndex(2).getData();
		
	}
	
	protected ExampleSet normalizeExampleSet(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorException, OperatorCreationException{
		// Normalizes only when the flag is set and otherwise returns the same set; method, min and
		// max pass straight through as operator parameter strings.
		if(Boolean.valueOf(parameters.get(LandmarkingParameters.PARAMETER_NORMALIZE_EXAMPLESET))){
			Normalization normalizer = OperatorService.createOperator(Normalization.class);
			normalizer.setParameter(LandmarkingParameters.PARAMETER_NORMALIZATION_METHOD, parameters.get(LandmarkingParameters.PARAMETER_NORMALIZATION_METHOD));
			normalizer.setParameter(LandmarkingParameters.PARAMETER_MIN, parameters.get(LandmarkingParameters.PARAMETER_MIN));
			normalizer.setParameter(LandmarkingParameters.PARAMETER_MAX, parameters.get(LandmarkingParameters.PARAMETER_MAX));
			normalizer.createPreprocessingModel(exampleSet);
			return normalizer.doWork(exampleSet);
		}
		return exampleSet;
	}
	

	protected Double getPerformanceCriterion(String criterion){
		 // performance is null until a learning method has run, so calling this earlier throws
		 // NullPointerException.
		 return performance.getCriterion(criterion).getAverage();
	}

	private Operator createPerformanceEvaluator() {
		// Returns null when creation fails; the exception is printed, not thrown.
		Operator performanceEvaluator = null;
		try { 
			performanceEvaluator = OperatorService.createOperator(PolynominalClassificationPerformanceEvaluator.class);
			// Turns on the accuracy criterion, which is the only one that getPerformanceValues and
			// getAccuracy read.
			performanceEvaluator.setParameter(PARAMETER_PERFORMANCE_ACCURACY, "true");
			
		} catch (OperatorCreationException e) {
			e.printStackTrace();
		}
		return performanceEvaluator;
	}
	
	public List<Double> getPerformanceValues() {
		// Holds a single value, the accuracy.
		List<Double> values = new ArrayList<Double>();
		values.add(getPerformanceCriterion(PARAMETER_PERFORMANCE_ACCURACY));
		return values;
	}
	
	public Double getAccuracy(){
		return (getPerformanceCriterion(PARAMETER_PERFORMANCE_ACCURACY));
	}
	
	public PerformanceVector getPerformanceVector(){
		return performance;
	}
	
	public String getName() {
		return name;
	}
}
