/*
 * Computes an average single-attribute decision stump accuracy. For each attribute it trains a
 * fresh stump on a view that exposes only that attribute, through learn or xValidation as the
 * "Cross-validation" flag chooses. It adds each run's performance to a RunVector and stores the
 * average as this landmarker's performance. The constructor normalizes the data before the loop
 * runs.
 */
package de.dfki.madm.paren.landmarking;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.set.AttributeSelectionExampleSet;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.tree.DecisionStumpLearner;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.math.RunVector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AverageNodeLm extends AbstractLandmarker {
	
	public AverageNodeLm(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorException, OperatorCreationException {
		name = "Average Node";
		exampleSet = normalizeExampleSet(exampleSet, parameters);
		calculateAverageStumpAccuracy(exampleSet, parameters);
	}

	private void calculateAverageStumpAccuracy(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorException, OperatorCreationException {
		try {
			// The loop runs once per attribute; each pass keeps only one attribute in its view.
			int numberOfAttributes = exampleSet.getAttributes().size();

			boolean[] selectedAttributes = null;
			AttributeSelectionExampleSet selectedExampleSet = null;
			DecisionStumpLearner learner = OperatorService.createOperator(DecisionStumpLearner.class);

			String learningMethodName = null;
			if (Boolean.valueOf(parameters.get("Cross-validation"))) {
				learningMethodName = "xValidation";
			} else {
				learningMethodName = "learn";
			}

			// The learning method is looked up by name on AbstractLandmarker with its exact
			// parameter types, so renaming learn or xValidation or changing their signatures
			// breaks this lookup.
			Method method = AbstractLandmarker.class.getDeclaredMethod(learningMethodName, ExampleSet.class, Operator.class, Map.class);

			RunVector runVector = new RunVector();

			// Train one decision stump per single attribute and average the resulting performances
			for (int count = 0; count < numberOfAttributes; count++) {

				// A new stump per pass keeps port connections made in an earlier pass from
				// carrying over.
				learner = OperatorService.createOperator(DecisionStumpLearner.class);
				selectedAttributes = new boolean[numberOfAttributes];
				// With 3 attributes and count 1 the mask is {false, true, false}, so the view
				// shows only the second attribute.
				selectedAttributes[count] = true;
				selectedExampleSet = new AttributeSelectionExampleSet(exampleSet, selectedAttributes);

				method.invoke(this, selectedExampleSet, learner, parameters);
				// The invoked method has just overwritten this.performance, so it is read here
				// before the next pass replaces it.
				runVector.addVector(this.performance);
			}

			// The averaged RunVector replaces the last single-attribute result, so getAccuracy
			// reports the mean over all attributes.
			this.performance = (PerformanceVector) runVector.average();

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (OperatorCreationException e) {
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// An error of learning arrives wrapped; it is thrown on, so a failed attribute fails
			// the landmarker.
			if (e.getCause() instanceof OperatorException)
				throw (OperatorException) e.getCause();
			if (e.getCause() instanceof OperatorCreationException)
				throw (OperatorCreationException) e.getCause();
			// Causes that are neither operator exception type are printed and not thrown on.
			e.printStackTrace();
		}
	}
}
