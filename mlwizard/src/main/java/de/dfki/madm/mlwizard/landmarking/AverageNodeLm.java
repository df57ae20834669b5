/*
 * Computes an average-node landmark: the performance of a decision stump trained on one attribute
 * at a time, averaged over every attribute of the data set. After optional normalization, each
 * single-attribute stump runs through the inherited learn or xValidation method. Each resulting
 * performance goes into a RunVector, and their average is stored back in performance for the
 * inherited getters.
 */
package de.dfki.madm.mlwizard.landmarking;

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

	public AverageNodeLm(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorException, OperatorCreationException{
		name = LandmarkingParameters.PARAMETER_AVERAGE_NODE_LM;
		exampleSet = normalizeExampleSet(exampleSet, parameters);
		calculateAverageStumpAccuracy(exampleSet,parameters);
	}
	
	private void calculateAverageStumpAccuracy(ExampleSet exampleSet, Map<String, String> parameters) throws OperatorException, OperatorCreationException {
		
		try {
			int numberOfAttributes = exampleSet.getAttributes().size();
			boolean[] selectedAttributes = null;
			AttributeSelectionExampleSet selectedExampleSet = null;
			DecisionStumpLearner learner = OperatorService.createOperator(DecisionStumpLearner.class);
			String learningMethodName = null;
			// The flag picks which inherited method trains each stump, as learnExampleSet does; it
			// is looked up once by reflection because both methods share the same signature.
			if(Boolean.valueOf(parameters.get(LandmarkingParameters.PARAMETER_CROSS_VALIDATION))){
				learningMethodName = "xValidation";
			}
			else{
				learningMethodName = "learn";
			}
			Method method = AbstractLandmarker.class.getDeclaredMethod(learningMethodName,ExampleSet.class,Operator.class, Map.class);
			
			RunVector runVector = new RunVector();
		
			for(int count = 0; count < numberOfAttributes; count++){
				// A new stump for each attribute, because each run wires this operator's ports or
				// adds it to a new validation.
				learner = OperatorService.createOperator(DecisionStumpLearner.class);
				selectedAttributes = new boolean[numberOfAttributes];
				// Only the attribute at index count is selected, so 3 attributes give the masks
				// {1,0,0}, {0,1,0} and {0,0,1} and 3 runs to average.
				selectedAttributes[count] = true;
				selectedExampleSet = new AttributeSelectionExampleSet(exampleSet, selectedAttributes);
				method.invoke(this, selectedExampleSet, learner, parameters);
				// The invoked method has just overwritten performance, so this adds the current
				// attribute's result.
				runVector.addVector(performance);
			}
			// Replaces the last single-attribute result with the mean over all runs.
			performance = (PerformanceVector) runVector.average();
			
		} catch (SecurityException e) {
			// Reflection failures are printed, not thrown, so the constructor returns without the
			// average being stored.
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
			// An error of learning arrives wrapped in this exception and is thrown on, so a failed
			// attribute fails the landmarker.
			if (e.getCause() instanceof OperatorException)
				throw (OperatorException) e.getCause();
			if (e.getCause() instanceof OperatorCreationException)
				throw (OperatorCreationException) e.getCause();
			e.printStackTrace();
		}
	}
}
