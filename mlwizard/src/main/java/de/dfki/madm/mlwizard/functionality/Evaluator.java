package de.dfki.madm.mlwizard.functionality;

import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.MissingIOObjectException;
import com.rapidminer.operator.OperatorCapability;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.ProcessStoppedException;
import com.rapidminer.operator.learner.AbstractLearner;
import com.rapidminer.operator.meta.ParameterSet;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.parameter.ParameterTypeList;
import com.rapidminer.tools.XMLException;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.KnowledgeBase;
import de.dfki.madm.mlwizard.Util;
import de.dfki.madm.mlwizard.optimization.ESOptimizationPaREn;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Evaluates the performance of classifiers on a dataset.
 */
public class Evaluator {
	/**
	 * setComputing is posted to the Swing event thread. setPerformance runs on a pool thread while
	 * holding the listener's lock.
	 */
	public interface EvaluationListener {
		public void setComputing(String classifier);
		public void setPerformance(String classifier, PerformanceVector pv);
	}
	
	/** the dataset on which the classifiers are evaluated */
	private ExampleSet dataset;
	
	/** performance found after optimization */
	private Map<Classifier, ParameterSet> results = Collections.synchronizedMap(new HashMap<Classifier, ParameterSet>());
	
	/** executes the classifier threads */
	private ExecutorService threads;
	
	/** swing worker threads which executed the classifiers */
	private HashMap<String, EvaluateSwingThread> workers = new HashMap<String, EvaluateSwingThread>();
	
	/** receives reports about the progress of the evaluation */
	private EvaluationListener evaluationListener;
	
	/**
	 * All state is set by each evaluate call.
	 */
	public Evaluator() {
	}
	
	/**
	 * Evaluates the performance of the classifiers on the dataset.
	 * 
	 * This method starts the evaluation of all classifiers in the provided set on
	 * a dataset in a thread pool and returns immediately.
	 * 
	 * @param classifiers the set of classifiers to evaluate
	 * @param dataset the dataset on which the classifiers are evaluated
	 * @return map which is filled with the results as the evaluations finish
	 */
	public Map<Classifier, ParameterSet> evaluate(Iterable<Classifier> classifiers, Example queryMetaFeatures, KnowledgeBase knowledgeBase, ExampleSet dataset, int nThreads)
		throws OperatorCreationException, IOException, XMLException
	{
		// Same as the six-argument form with no listener.
		return evaluate(classifiers, queryMetaFeatures, knowledgeBase, dataset, nThreads, null);
	}	
	
	/**
	 * Evaluates the performance of the classifiers on the dataset.
	 * 
	 * This method starts the evaluation of all classifiers in the provided set on
	 * a dataset in a thread pool and returns immediately.
	 * 
	 * @param classifiers the set of classifiers to evaluate
	 * @param dataset the dataset on which the classifiers are evaluated
	 * @return map which is filled with the results as the evaluations finish
	 */
	public Map<Classifier, ParameterSet> evaluate(Iterable<Classifier> classifiers, Example queryMetaFeatures, KnowledgeBase knowledgeBase, ExampleSet dataset, int nThreads, EvaluationListener evaluationListener)
		throws OperatorCreationException, IOException, XMLException
	{
		// Each call replaces the pool, the result map and the worker table. Tasks of an earlier
		// call keep the dataset, map and listener of that call.
		this.dataset = dataset;
		this.evaluationListener = evaluationListener;
		
		// A count of zero or less means one thread per available processor.
		if (nThreads <= 0)
			nThreads = Runtime.getRuntime().availableProcessors();
		this.threads = Executors.newFixedThreadPool(nThreads);

		results = Collections.synchronizedMap(new HashMap<Classifier, ParameterSet>());
		workers.clear();
		
		for (Classifier classifier : classifiers) { // evaluate all classifiers
			// POPULATION is both the ES population size and the number of start points requested.
			// STOP is the number of generations without improvement before the ES ends.
			int POPULATION=7;
			int STOP=2;
			
			// A fresh process is built from the template per classifier, so no two threads share
			// operators.
			com.rapidminer.Process process = new com.rapidminer.Process(Util.getStream("parameter_optimization.xml"));
			
			// The optimization case picks the operators named with that suffix. For example, case
			// 2 uses "Validation 2", "Grid 2" and "ESOptimizationPaREn 2".
			String optimizationCase = String.valueOf(classifier.getOptimizationCase());

			OperatorChain validation = (OperatorChain) process.getOperator("Validation " + optimizationCase);
			process.getOperator("Select Optimization").setParameter("select_which", optimizationCase);
			
			// set parameters
			if (!classifier.getNominalParams().isEmpty()) 
				process.getOperator("Grid " + optimizationCase).setParameter("parameters", ParameterTypeList.transformList2String(classifier.getNominalParams()));
			
			// Numerical parameters are tuned by the ES, seeded with knowledge-base start points
			// chosen for the query meta-features.
			if (!classifier.getNumericalParams().isEmpty()) {
				ESOptimizationPaREn esOptimization = (ESOptimizationPaREn) process.getOperator("ESOptimizationPaREn " + optimizationCase);
				esOptimization.setParameter("parameters", ParameterTypeList.transformList2String(classifier.getNumericalParams()));
				esOptimization.setParameter("population_size", String.valueOf(POPULATION));
				esOptimization.setParameter("generations_without_improval", String.valueOf(STOP));
				esOptimization.setStartValues(knowledgeBase.getStartPoints(classifier, queryMetaFeatures, POPULATION));
			}
			
			// build training process
			if (classifier.getLearner() != null) { // choose between normal learner and preprocess-learn process pair
				process.getOperator("Select Preprocess").setParameter("select_which", "1");
				
				AbstractLearner learner = classifier.getLearnerInstance();
				// True only if the learner handles both binominal and polynominal attributes. This
				// value is passed as invert_selection to both conversion operators.
				boolean supportsNominal = learner.supportsCapability(OperatorCapability.BINOMINAL_ATTRIBUTES) &&
						  									learner.supportsCapability(OperatorCapability.POLYNOMINAL_ATTRIBUTES);
				
				process.getOperator("Nominal to Binominal").setParameter("invert_selection", String.valueOf(supportsNominal));
				process.getOperator("Nominal to Numerical").setParameter("invert_selection", String.valueOf(supportsNominal));
				
				// The learner is wired between the first inner source and the first inner sink of
				// the validation's training subprocess.
				validation.getSubprocess(0).addOperator(learner);
				validation.getSubprocess(0).getInnerSources().getPortByIndex(0).connectTo(learner.getInputPorts().getPortByIndex(0));
				learner.getOutputPorts().getPortByIndex(0).connectTo(validation.getSubprocess(0).getInnerSinks().getPortByIndex(0));
			}
			else { // preprocessing and learning are separate processes whose operators are moved into the optimization process
				process.getOperator("Select Preprocess").setParameter("select_which", "2");
				
				// preprocess process
				OperatorChain preProcessChain = (OperatorChain) process.getOperator("Select Preprocess");
				// The preprocess and learn processes are parsed separately, then their operators
				// are moved into this process.
				com.rapidminer.Process preProcess = new com.rapidminer.Process(classifier.getPreProcess());
				OutputPort output;
				InputPort input;
				
				// The first operator input and last operator output are looked up while they are
				// still connected to the parsed process's inner ports. After the move they are
				// wired to the chain's inner ports.
				input = preProcess.getRootOperator().getSubprocess(0).getInnerSources().getPortByIndex(0).getDestination();
				output = preProcess.getRootOperator().getSubprocess(0).getInnerSinks().getPortByIndex(0).getSource();
				
				preProcessChain.getSubprocess(1).stealOperatorsFrom(preProcess.getRootOperator().getSubprocess(0));
				
				preProcessChain.getSubprocess(1).getInnerSources().getPortByIndex(0).connectTo(input);
				output.connectTo(preProcessChain.getSubprocess(1).getInnerSinks().getPortByIndex(0));

				
				// learn process
				com.rapidminer.Process learnProcess = new com.rapidminer.Process(classifier.getLearnProcess());

				input = learnProcess.getRootOperator().getSubprocess(0).getInnerSources().getPortByIndex(0).getDestination();
				output = learnProcess.getRootOperator().getSubprocess(0).getInnerSinks().getPortByIndex(0).getSource();
				
				validation.getSubprocess(0).stealOperatorsFrom(learnProcess.getRootOperator().getSubprocess(0));
				
				validation.getSubprocess(0).getInnerSources().getPortByIndex(0).connectTo(input);
				output.connectTo(validation.getSubprocess(0).getInnerSinks().getPortByIndex(0));
			}
			
			// One file per classifier name, so equal names overwrite each other. It is only a copy
			// to look at, so a failure to write it is printed and the evaluation goes on.
			try {
				process.save(new File("/tmp/"+classifier.getName()+".rmp"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// start threads to evaluate
			EvaluateSwingThread evaluateThread = new EvaluateSwingThread(classifier, process);
			// Keyed by name for cancelThread. Equal names keep only the last worker.
			workers.put(classifier.getName(), evaluateThread);
			this.threads.execute(evaluateThread);
		}
		// Queued tasks still run, but no new ones are accepted. awaitTermination depends on this
		// shutdown.
		threads.shutdown();

		return results;
	}
	
	public void awaitTermination() throws InterruptedException {
		// Returns without error if the timeout elapses first.
		this.threads.awaitTermination(1, TimeUnit.DAYS);
	}
	
	/**
	 * Stopping the RapidMiner process first lets doInBackground end with ProcessStoppedException.
	 * Cancelling then interrupts the worker if it is still running.
	 */
	public void cancelThread(String classifierName) {
		workers.get(classifierName).stop();
		if (!workers.get(classifierName).isDone())
			workers.get(classifierName).cancel(true);
	}
	
	/**
	 * All processes are stopped before any worker is cancelled.
	 */
	public void cancelThreads() {
		for (EvaluateSwingThread evaluateThread : workers.values())
			evaluateThread.stop();
		for (EvaluateSwingThread evaluateThread : workers.values())
			if (!evaluateThread.isDone())
				evaluateThread.cancel(true);
	}
  
	/* 
	 * Compute optimal parameters and estimated performance for a classifier 
	 * on a data set. Stores the results in the map.
	 */
	public class EvaluateSwingThread extends SwingWorker<IOContainer, Object> {
		private final Classifier classifier;
		private com.rapidminer.Process process;
		private final ExampleSet dataset = Evaluator.this.dataset;
		private final Map<Classifier, ParameterSet> results = Evaluator.this.results;
		private final EvaluationListener evaluationListener = Evaluator.this.evaluationListener;
		
		public EvaluateSwingThread(Classifier classifier, com.rapidminer.Process process) {
			this.classifier = classifier;
			this.process = process;
		}
		
		/**
		 * Requests a stop of the running RapidMiner process.
		 */
		public void stop() {
			this.process.stop();
		}
		
		@Override
	    public IOContainer doInBackground() throws OperatorException {
			try {
				// switch to swing thread
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (evaluationListener != null)
							evaluationListener.setComputing(classifier.getName());
					}
				});
	
				ExampleSet dataSetCopy = null;
				
				// Each thread runs on its own clone taken under the dataset's lock, so processes
				// never share the input example set.
				synchronized (dataset) {
					dataSetCopy = (ExampleSet) dataset.clone();
				}
				
				IOContainer result = process.run(new IOContainer(new IOObject[] { dataSetCopy }));		
				
				PerformanceVector performanceVector = result.get(PerformanceVector.class);
				ParameterSet paramSet1 = null, paramSet2 = null;
				// Depending on the process branch, one or two parameter sets may be present. Any
				// that are missing stay null, and if the first is missing both stay null.
				try {
					paramSet1 = result.get(ParameterSet.class, 0);
					paramSet2 = result.get(ParameterSet.class, 1);
				} catch (MissingIOObjectException e) {}
				ParameterSet parameterSet = Util.combineParameterSets(paramSet1, paramSet2, performanceVector);
				
				// Called from the pool thread, not the Swing thread, so it is serialized through
				// the listener's lock.
				if (evaluationListener != null) synchronized (evaluationListener) {
					evaluationListener.setPerformance(classifier.getName(), performanceVector);
				}
				
				// Only completed runs store an entry. Stopped or failed runs leave none.
				results.put(classifier, parameterSet);
				
				return result;
			} catch (ProcessStoppedException e) {
				// A stopped process yields null and stores no result.
				return null;
			} catch (OperatorException e) {
				// A failed process stores no result either. Nothing reads the worker's outcome, so
				// the error is printed here.
				e.printStackTrace();
				return null;
			}
	    }
	}
}
