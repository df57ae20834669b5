/* Stand-in for the RapidMiner host (not RapidMiner's code): creates operators. Each operator of the
 * stand-in has a key (its class in process XML) and a default name; any other operator class (such as
 * the plug-in's own) is known by its Java class name and its simple name. */
package com.rapidminer.tools;

import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorDescription;

public class OperatorService {
	private static final String P = "com.rapidminer.operator.";

	/** key, default name, class */
	private static final String[][] OPERATORS = {
			{ "process", "Process", P + "ProcessRootOperator" },
			{ "subprocess", "Subprocess", P + "SimpleOperatorChain" },
			{ "select_subprocess", "Select Subprocess", P + "meta.SelectSubprocessOperator" },
			{ "x_validation", "Validation", P + "validation.XValidation" },
			{ "optimize_parameters_grid", "Optimize Parameters (Grid)", P + "meta.GridSearchParameterOptimizationOperator" },
			{ "optimize_parameters_evolutionary", "Optimize Parameters (Evolutionary)", P + "meta.EvolutionaryParameterOptimizationOperator" },
			{ "read_xrff", "Read XRFF", P + "io.XrffExampleSource" },
			{ "retrieve", "Retrieve", P + "io.RepositorySource" },
			{ "store", "Store", P + "io.RepositoryStorer" },
			{ "apply_model", "Apply Model", P + "ModelApplier" },
			{ "performance_classification", "Performance", P + "performance.PolynominalClassificationPerformanceEvaluator" },
			{ "performance_regression", "Performance (Regression)", P + "performance.RegressionPerformanceEvaluator" },
			{ "support_vector_machine_libsvm", "SVM", P + "learner.functions.kernel.LibSVMLearner" },
			{ "naive_bayes", "Naive Bayes", P + "learner.bayes.NaiveBayes" },
			{ "neural_net", "Neural Net", P + "learner.functions.neuralnet.ImprovedNeuralNetLearner" },
			{ "decision_tree", "Decision Tree", P + "learner.tree.DecisionTreeLearner" },
			{ "decision_stump", "Decision Stump", P + "learner.tree.DecisionStumpLearner" },
			{ "k_nn", "k-NN", P + "learner.lazy.KNNLearner" },
			{ "rule_induction", "Rule Induction", P + "learner.rules.RuleLearner" },
			{ "linear_regression", "Linear Regression", P + "learner.functions.LinearRegression" },
			{ "normalize", "Normalize", P + "preprocessing.normalization.Normalization" },
			{ "replace_missing_values", "Replace Missing Values", P + "preprocessing.filter.MissingValueReplenishment" },
			{ "parse_numbers", "Parse Numbers", P + "preprocessing.filter.NominalNumbers2Numerical" },
			{ "nominal_to_binominal", "Nominal to Binominal", P + "preprocessing.filter.NominalToBinominal" },
			{ "nominal_to_numerical", "Nominal to Numerical", P + "preprocessing.filter.NominalToNumeric" },
			{ "append", "Append", P + "preprocessing.join.ExampleSetMerge" },
			{ "join", "Join", P + "preprocessing.join.ExampleSetJoin" },
			{ "select_by_weights", "Select by Weights", P + "features.selection.AttributeWeightSelection" },
			{ "optimize_selection", "Optimize Selection", P + "features.selection.FeatureSelectionOperator" },
	};

	/**
	 * RapidMiner gives null for an operator key it does not know. This stub instead treats such a
	 * key as a Java class name and names the description after the class's simple name. It throws
	 * OperatorCreationException only when no such class loads.
	 */
	public static OperatorDescription getOperatorDescription(String key) throws OperatorCreationException {
		for (String[] operator : OPERATORS)
			if (operator[0].equals(key))
				return new OperatorDescription(key, operator[1], load(operator[2]));
		// not a key: a Java class name
		Class<? extends Operator> clazz = load(key);
		return new OperatorDescription(key, clazz.getSimpleName(), clazz);
	}

	public static OperatorDescription getOperatorDescription(Class<? extends Operator> clazz) {
		for (String[] operator : OPERATORS)
			if (operator[2].equals(clazz.getName()))
				return new OperatorDescription(operator[0], operator[1], clazz);
		return new OperatorDescription(clazz.getName(), clazz.getSimpleName(), clazz);
	}

	/**
	 * A class missing from the table still gets a description keyed by its full name, so it is
	 * created here. RapidMiner throws OperatorCreationException for an operator class it has not
	 * registered.
	 */
	public static <T extends Operator> T createOperator(Class<T> clazz) throws OperatorCreationException {
		return clazz.cast(createOperator(getOperatorDescription(clazz)));
	}

	public static Operator createOperator(String key) throws OperatorCreationException {
		return createOperator(getOperatorDescription(key));
	}

	public static Operator createOperator(OperatorDescription description) throws OperatorCreationException {
		try {
			return description.getOperatorClass().getConstructor(OperatorDescription.class).newInstance(description);
		} catch (ReflectiveOperationException e) {
			throw new OperatorCreationException("Cannot create operator " + description.getKey() + ": " + e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Operator> load(String className) throws OperatorCreationException {
		try {
			return (Class<? extends Operator>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new OperatorCreationException("Unknown operator: " + className);
		}
	}
}
