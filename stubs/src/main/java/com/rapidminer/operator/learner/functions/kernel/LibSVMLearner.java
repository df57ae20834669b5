/* Stand-in for the RapidMiner host (not RapidMiner's code): a support vector machine with an RBF kernel,
 * handed on to Weka's SMO (nominal label) or SMOreg (numerical label). Parameters: gamma (the kernel's
 * gamma; 0 means 1 / number of attributes, as in libsvm) and C. Numerical attributes only, as libsvm. */
package com.rapidminer.operator.learner.functions.kernel;

import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.AbstractLearner;

import weka.classifiers.Classifier;
import weka.classifiers.functions.SMO;
import weka.classifiers.functions.SMOreg;
import weka.classifiers.functions.supportVector.RBFKernel;
import weka.core.Instances;

public class LibSVMLearner extends AbstractLearner {
	public LibSVMLearner(OperatorDescription description) {
		super(description, OperatorCapability.NUMERICAL_ATTRIBUTES, OperatorCapability.BINOMINAL_LABEL,
				OperatorCapability.POLYNOMINAL_LABEL, OperatorCapability.NUMERICAL_LABEL, OperatorCapability.MISSING_VALUES);
		setDefault("gamma", "0.0");
		setDefault("C", "1.0");
	}

	@Override
	protected Classifier createClassifier(Instances data) throws OperatorException {
		RBFKernel kernel = new RBFKernel();
		double gamma = getParameterAsDouble("gamma");
		kernel.setGamma(gamma > 0 ? gamma : 1.0 / Math.max(1, data.numAttributes() - 1));
		double c = getParameterAsDouble("C");
		if (data.classAttribute().isNumeric()) {
			SMOreg smo = new SMOreg();
			smo.setC(c);
			smo.setKernel(kernel);
			return smo;
		}
		SMO smo = new SMO();
		smo.setC(c);
		smo.setKernel(kernel);
		return smo;
	}
}
