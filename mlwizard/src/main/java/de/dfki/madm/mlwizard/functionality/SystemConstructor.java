/*
 * Builds a RapidMiner process that reads a dataset and trains a given classifier on it.
 * addOperator creates an operator, places it in the root subprocess and wires its first output to
 * the first input of the operator passed as predecessor. createProcess builds a straight chain by
 * passing each new operator as the next one's predecessor. Simple classifiers get a normalization
 * step, plus nominal-to-numeric conversion when the learner lacks nominal support. Complex
 * classifiers get their stored pre-processing and learning processes moved into two nested chains,
 * and an optional parameter set is applied last to the finished process.
 */
package de.dfki.madm.mlwizard.functionality;

import com.rapidminer.Process;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.SimpleOperatorChain;
import com.rapidminer.operator.io.RepositorySource;
import com.rapidminer.operator.io.XrffExampleSource;
import com.rapidminer.operator.learner.AbstractLearner;
import com.rapidminer.operator.meta.ParameterSet;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.operator.preprocessing.filter.NominalToBinominal;
import com.rapidminer.operator.preprocessing.filter.NominalToNumeric;
import com.rapidminer.operator.preprocessing.normalization.Normalization;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.XMLException;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.landmarking.LandmarkingParameters;

import java.io.IOException;
import java.util.HashMap;

public class SystemConstructor {
	
	/**
	 * Only port index 0 is connected on each side; with a null previousOperator the new operator
	 * stays unconnected, as the dataset reader at the head of the chain does.
	 */
	public static <T extends Operator> T addOperator(Process process, Class<T> clazz, Operator previousOperator) throws OperatorCreationException {
		T newOperator = OperatorService.createOperator(clazz);
		
		process.getRootOperator().getSubprocess(0).addOperator(newOperator);
		
		if (previousOperator != null) {
			previousOperator.getOutputPorts().getPortByIndex(0).connectTo(newOperator.getInputPorts().getPortByIndex(0));
		}
		
		return newOperator;
	}
	
	/**
	 * Shorthand that reads the dataset from a repository entry rather than from an XRFF file.
	 */
	public static Process createProcess(Classifier classifier, ParameterSet parameterSet, String datasetLocation) throws OperatorCreationException, IOException, XMLException {
		return createProcess(classifier, parameterSet, datasetLocation, false);
	}
	
	public static Process createProcess(Classifier classifier, ParameterSet parameterSet, String datasetLocation, boolean xrff) throws OperatorCreationException, IOException, XMLException {
		Process process = new Process();
		
		Operator datasetReader = null;
		// The flag picks a file reader that takes a path in "data_file" or a repository reader
		// that takes a location in "repository_entry"; datasetLocation feeds whichever is chosen.
		if (xrff) {
			datasetReader = addOperator(process, XrffExampleSource.class, null);
			datasetReader.setParameter("data_file", datasetLocation);
		} else {
			datasetReader = addOperator(process, RepositorySource.class, null);
			datasetReader.setParameter("repository_entry", datasetLocation);
		}
		
		if (! classifier.isComplex()) {
			Normalization normalization = addOperator(process, Normalization.class, datasetReader);
			// range transformation to [0, 1]
			normalization.setParameter("method", String.valueOf(LandmarkingParameters.METHOD_RANGE_TRANSFORMATION));
			normalization.setParameter("min", "0.0");
			normalization.setParameter("max", "1.0");
			
			// This instance only answers the capability checks; it is then replaced by the
			// operator that addOperator creates and adds to the process.
			AbstractLearner learner = classifier.getLearnerInstance();
			// Nominal data passes straight through only if the learner accepts both binominal and
			// polynominal attributes; lacking either one triggers the conversion branch.
			boolean supportsNominal = learner.supportsCapability(OperatorCapability.BINOMINAL_ATTRIBUTES)
					&& learner.supportsCapability(OperatorCapability.POLYNOMINAL_ATTRIBUTES);
			
			if (! supportsNominal) {
				// Nominal attributes are split into binominal ones and then mapped to numbers, so
				// the learner sees only numeric data; these steps come after normalization, so the
				// new columns are not range-transformed by it.
				NominalToBinominal nominalToBinominal = addOperator(process, NominalToBinominal.class, normalization);
				NominalToNumeric nominalToNumeric = addOperator(process, NominalToNumeric.class, nominalToBinominal);
				learner = addOperator(process, classifier.getLearner(), nominalToNumeric);
			} else {
				learner = addOperator(process, classifier.getLearner(), normalization);
			}
			
			// The learner's first output goes to the process's first result port.
			learner.getOutputPorts().getPortByIndex(0).connectTo(process.getRootOperator().getSubprocess(0).getInnerSinks().getPortByIndex(0));
		} else {
			SimpleOperatorChain preProcessChain = addOperator(process, SimpleOperatorChain.class, datasetReader);
			preProcessChain.rename("Pre-Processing");
			
			// The stored pre-processing is parsed into a separate process, and the ports wired to
			// its inner source and sink are recorded before its operators move, so the same wiring
			// can be rebuilt inside the chain.
			Process preProcess = new Process(classifier.getPreProcess());
			InputPort input = preProcess.getRootOperator().getSubprocess(0).getInnerSources().getPortByIndex(0).getDestination();
			OutputPort output = preProcess.getRootOperator().getSubprocess(0).getInnerSinks().getPortByIndex(0).getSource();
			
			// Operators are moved into the chain's subprocess; then the chain's inner source feeds
			// the recorded first input and the recorded last output feeds the chain's inner sink.
			preProcessChain.getSubprocess(0).stealOperatorsFrom(preProcess.getRootOperator().getSubprocess(0));
			preProcessChain.getSubprocess(0).getInnerSources().getPortByIndex(0).connectTo(input);
			output.connectTo(preProcessChain.getSubprocess(0).getInnerSinks().getPortByIndex(0));
			
			SimpleOperatorChain learnChain  = addOperator(process, SimpleOperatorChain.class, preProcessChain);
			learnChain.rename("Learning");
			
			// Same transfer as for pre-processing, applied to the learning process; the input and
			// output variables are reused.
			Process learnProcess = new Process(classifier.getLearnProcess());
			input = learnProcess.getRootOperator().getSubprocess(0).getInnerSources().getPortByIndex(0).getDestination();
			output = learnProcess.getRootOperator().getSubprocess(0).getInnerSinks().getPortByIndex(0).getSource();
			
			learnChain.getSubprocess(0).stealOperatorsFrom(learnProcess.getRootOperator().getSubprocess(0));
			learnChain.getSubprocess(0).getInnerSources().getPortByIndex(0).connectTo(input);
			output.connectTo(learnChain.getSubprocess(0).getInnerSinks().getPortByIndex(0));
			
			// Only the learning chain's first output reaches the process result port.
			learnChain.getOutputPorts().getPortByIndex(0).connectTo(process.getRootOperator().getSubprocess(0).getInnerSinks().getPortByIndex(0));
		}
		
		// The parameter set is applied after every operator exists, so it can reach operators of
		// the complete process; with null, the operators keep the values set above.
		if (parameterSet != null) {
			parameterSet.applyAll(process, new HashMap<>());
		}
		
		return process;
	}

}
