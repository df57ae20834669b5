package de.dfki.madm.paren.casebase;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.SimpleResultObject;

import java.util.List;

/**
 * A case base: the meta-features of the known datasets and, per classifier, the parameters optimized
 * on them.
 */
public interface CaseBase extends IOObject {

	/** One row of meta-features per dataset. */
	ExampleSet getCasebaseExampleSet();

	List<String> getClassifierNames();

	/** The classifier's optimized parameters, per dataset. */
	SimpleResultObject getOptimizationParams(String classifier);
}
