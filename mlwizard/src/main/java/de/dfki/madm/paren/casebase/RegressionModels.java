package de.dfki.madm.paren.casebase;

import com.rapidminer.Process;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.performance.PerformanceVector;

import java.util.List;

/**
 * Per classifier a model that predicts its accuracy from a dataset's meta-features, with the
 * performance of that prediction, and the process that computes the meta-features.
 */
public interface RegressionModels extends IOObject {

	List<String> getClassifierNames();

	Model getModel(String classifier);

	PerformanceVector getPerformanceVector(String classifier);

	/** A process that gets a dataset and delivers its meta-features. */
	Process getMetaFeatureComputationProcess() throws OperatorCreationException;
}
