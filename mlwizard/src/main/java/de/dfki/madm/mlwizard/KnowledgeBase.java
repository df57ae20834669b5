package de.dfki.madm.mlwizard;

import com.rapidminer.Process;
import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.Annotations;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.SimpleResultObject;
import com.rapidminer.operator.meta.ParameterSet;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.operator.preprocessing.filter.MissingValueReplenishment;
import com.rapidminer.tools.Ontology;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.XMLException;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.mlwizard.functionality.Evaluator;
import de.dfki.madm.mlwizard.functionality.SystemConstructor;
import de.dfki.madm.mlwizard.metafeatures.MetaFeaturesOperator;
import de.dfki.madm.paren.casebase.CaseBase;
import de.dfki.madm.paren.casebase.RegressionModels;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Representation of a knowledge base with meta learning data.
 */
public class KnowledgeBase extends AbstractIOObject implements CaseBase, RegressionModels {

	/** ID for serialization */
	private static final long serialVersionUID = 2293093005413914177L;

	/** Resource name for <code>read()</code> and <code>write()</code> methods */
	private static final String RESOURCE_NAME = "knowledgebase";

	/** Meta learning data */
	private ExampleSet metaFeatures;

	/** Classifiers in knowledge base */
	private java.util.HashMap<String, Classifier> classifiers;

	/** Datasets stored in knowledge base */
	private java.util.Vector<String> storedDatasets;

	/**
	 * Pool shared by all instances for the learning jobs that addClassifier starts. It is created
	 * once in the static block and shut down by awaitTermination.
	 */
	private static ExecutorService threads;

	/**
	 * Returns a collection (view) with all names of datasets stored in the
	 * knowledge base.
	 * 
	 * @return collection of knowledge base's dataset names
	 */
	public Collection<String> getStoredDatasets() {
		// Read-only view: later additions to storedDatasets show through, but callers cannot
		// change the list.
		return Collections.unmodifiableCollection(this.storedDatasets);
	}

	/**
	 * Constructs a new knowledge base without meta learning data and without
	 * classifiers
	 */
	public KnowledgeBase() {
		this.classifiers = new java.util.HashMap<String, Classifier>();
		this.storedDatasets = new java.util.Vector<String>();
		this.metaFeatures = null;
	}

	/**
	 * Returns the classifier with the given name
	 */
	public Classifier getClassifier(String name) {
		return this.classifiers.get(name);
	}

	/**
	 * Returns all classifiers in the knowledge base
	 */
	public final Collection<Classifier> getClassifiers() {
		// Live view of the map's values, so classifiers added later appear in it.
		return this.classifiers.values();
	}

	/**
	 * Adds a new classifier to this knowledge base
	 * 
	 * @param classifier
	 *            the classifier
	 * @throws XMLException
	 * @throws IOException
	 * @throws OperatorCreationException
	 * @throws OperatorException
	 */
	public void addClassifier(Classifier classifier, boolean evaluate) throws IOException,
			XMLException, OperatorException, OperatorCreationException {
		// A classifier with the same name replaces the earlier entry.
		this.classifiers.put(classifier.getName(), classifier);

		// With evaluate false the classifier is only registered, and its regression model is first
		// trained on the next addDataset.
		if (evaluate)
			threads.execute(new LearningThread(classifier, this, evaluate));
	}

	/**
	 * Returns the datasets meta learning data set
	 */
	public ExampleSet getMetaFeatures() {
		return this.metaFeatures;
	}

	/**
	 * Sets a new datasets meta learning data set
	 */
	public void setMetaFeatures(ExampleSet metaFeatures) {
		this.metaFeatures = metaFeatures;
	}

	/**
	 * Adds one example to the datasets meta learning data set
	 */
	private void addMetaFeatures(ExampleSet metaFeatures)
			throws OperatorCreationException, OperatorException {
		// The first dataset's table is taken as is. Later ones are appended as new rows.
		if (this.metaFeatures == null)
			this.metaFeatures = metaFeatures;
		else
			this.metaFeatures = Util.mergeExampleSets(this.metaFeatures, metaFeatures);
	}

	/**
	 * Adds a new dataset to the knowledge base by calculating its meta features
	 * and running every classifier once
	 * 
	 * @param dataset
	 *            the dataset
	 * @param name
	 *            the name/id of the dataset
	 * @param store
	 *            set to true if the dataset should be saved in the knowledge
	 *            base
	 * @throws OperatorCreationException
	 * @throws OperatorException
	 * @throws XMLException
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws InterruptedException 
	 */
	public void addDataset(ExampleSet dataset, String name, boolean store)
			throws OperatorCreationException, OperatorException, FileNotFoundException, IOException,
			XMLException, InterruptedException {
		// The dataset is stored as given, before missing values are replaced, under
		// datasets/<name> below FILE_PATH.
		if (store) {
			this.storedDatasets.add(name);
			Util.write(Util.DATASETS_FOLDER + name, dataset);
		}

		MissingValueReplenishment missing = OperatorService
				.createOperator(MissingValueReplenishment.class);
		MetaFeaturesOperator mf = OperatorService
				.createOperator(MetaFeaturesOperator.class);

		// Meta features and evaluation both run on the replenished data.
		dataset = missing.doWork(dataset);

		ExampleSet metaFeatures = mf.apply(dataset);
		// Name attribute set as id, so getStartPoints and Util.getExampleFromId find this row by
		// name. Only row 0 is labelled, so mf.apply is expected to return one row.
		Attribute datasetAttribute = AttributeFactory
				.createAttribute("dataset", Ontology.POLYNOMINAL);
		metaFeatures.getExampleTable().addAttribute(datasetAttribute);
		metaFeatures.getAttributes().addRegular(datasetAttribute);
		metaFeatures.getAttributes().setId(datasetAttribute);
		metaFeatures.getExample(0).setValue(datasetAttribute, name);

		// Merged before the learning jobs run, so the regression models they train include this
		// dataset.
		this.addMetaFeatures(metaFeatures);

		Evaluator evaluator = new Evaluator();
		Map<Classifier, ParameterSet> results = evaluator.evaluate(this.classifiers.values(),
				metaFeatures.getExample(0), this, dataset, -1, null);
		
		// All evaluation results must be complete before accuracies are recorded below.
		evaluator.awaitTermination();

		//learn regression model for each classifier
		ExecutorService threads = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		// Local pool sized to the processor count, separate from the static one, so the wait below
		// covers only these jobs.
		try {
			for (Map.Entry<Classifier, ParameterSet> result : results.entrySet()) {
				Classifier classifier = result.getKey();
				// Accuracy and parameters are recorded before the job starts, so training sees them.
				classifier.addAccuracy(name, result
						.getValue().getPerformance().getMainCriterion().getAverage());
				classifier.addParameters(name, result.getValue());
				threads.execute(new LearningThread(classifier, this, false));
			}
		} finally {
			threads.shutdown();
		}
		// Waits without practical limit; the method returns only after every classifier has been
		// retrained.
		threads.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	/**
	 * Reads knowledge base from resources
	 */
	public static KnowledgeBase read() throws IOException {
		return Util.read(RESOURCE_NAME, KnowledgeBase.class);
	}

	/**
	 * Writes knowledge base to resources
	 */
	public void write() throws FileNotFoundException, IOException {
		Util.write(RESOURCE_NAME, this);
	}

	/**
	 * Reads a dataset from resources
	 */
	public static ExampleSet readDataSet(String name) throws IOException {
		return Util.read(Util.DATASETS_FOLDER + name, ExampleSet.class);
	}

	/**
	 * Implementation of meta learning concept. Returns a list of initial
	 * optimization points taken from the n nearest datasets
	 * 
	 * @param classifier
	 * @param queryMetaFeatures
	 * @param n
	 * @return A list of optimization starting points
	 */
	public List<Double> getStartPoints(Classifier classifier, Example queryMetaFeatures, int n) {
		// Only datasets that have both stored parameters and a meta feature row take part.
		List<Pair<String, Double>> dists = new LinkedList<Pair<String, Double>>();
		for (Example example : classifier.getParameters()) {
			String id = example.getNominalValue(example.getAttributes().getId());
			Example m = Util.getExampleFromId(this.metaFeatures, id);
			if (m != null) {
				double d = Util.dist(queryMetaFeatures, m, classifier.getMetaWeightsParameters());
				dists.add(new Pair<String, Double>(id, d));
			}
		}

		// Ascending distance, nearest dataset first.
		Collections.sort(dists, new Comparator<Pair<String, Double>>() {
			@Override
			public int compare(Pair<String, Double> o1, Pair<String, Double> o2) {
				return Double.compare(o1.getSecond(), o2.getSecond());
			}
		});

		// Flat list grouped per dataset, one value per numerical parameter in getNumericalParams
		// order. For example, 2 parameters and n = 3 give up to 6 values. If n <= 0, c never
		// equals n, so every dataset is used.
		List<Double> startPoints = new LinkedList<Double>();
		int c = 0;
		for (Pair<String, Double> e : dists) {
			Example parameterValues = classifier.getParameters(e.getFirst());

			for (String[] parameterNames : classifier.getNumericalParams()) {
				double value = parameterValues.getValue(parameterValues.getAttributes().get(
						parameterNames[0]));
				startPoints.add(value);
				Logger.getAnonymousLogger().log(Level.INFO, parameterNames[0] + ": " + value);
			}

			if (++c == n)
				break;
		}
		return startPoints;
	}
	
	/**
	 * Shuts down the pool shared by all instances. No further jobs can be submitted to it
	 * afterwards.
	 */
	public void awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
		threads.shutdown();
		threads.awaitTermination(timeout, unit);
	}

	/**
	 * Optionally evaluates the classifier, then retrains it on the knowledge base's meta features.
	 */
	public static class LearningThread implements Runnable {

		private Classifier classifier;
		private KnowledgeBase knowledgeBase;
		private boolean evaluate;
		
		public LearningThread(Classifier classifier, KnowledgeBase knowledgeBase, boolean evaluate) {
			this.classifier = classifier;
			this.knowledgeBase = knowledgeBase;
			this.evaluate = evaluate;
		}
		
		@Override
		public void run() {
			// Exceptions are only printed, so the caller and the pool never see a failure.
			try {
				if (this.evaluate)
					this.classifier.evaluate(knowledgeBase);
				// The meta features are read when the job runs, so it sees the table as it is at
				// that time.
				this.classifier.trainRegressionModel(this.knowledgeBase
						.getMetaFeatures());
				this.classifier
						.determineOptimalMetaFeaturesForParameterPrediction(this.knowledgeBase
								.getMetaFeatures());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	static {
		// Fixed at six threads, regardless of the processor count.
		threads = Executors.newFixedThreadPool(6);
	}

	public Annotations getAnnotations() {
		return null;
	}

	@Override
	public ExampleSet getCasebaseExampleSet() {
		return getMetaFeatures();
	}

	@Override
	public List<String> getClassifierNames() {
		return new ArrayList<String>(this.classifiers.keySet());
	}

	/**
	 * One line per dataset with the classifier's optimized parameters.
	 */
	@Override
	public SimpleResultObject getOptimizationParams(String classifier) {
		ExampleSet parameters = getClassifier(classifier).getParameters();
		StringBuilder text = new StringBuilder();
		for (Example example : parameters) {
			text.append(example.getNominalValue(parameters.getAttributes().getId())).append(':');
			for (Attribute attribute : parameters.getAttributes())
				text.append("  ").append(attribute.getName()).append(" = ").append(example.getNominalValue(attribute));
			text.append('\n');
		}
		return new SimpleResultObject(classifier, text.toString());
	}

	/**
	 * The classifier itself predicts its accuracy from meta-features.
	 */
	@Override
	public Model getModel(String classifier) {
		return getClassifier(classifier);
	}

	@Override
	public PerformanceVector getPerformanceVector(String classifier) {
		return getClassifier(classifier).getPerformance();
	}

	/**
	 * Replaces missing values, then computes the meta-features, as addDataset does.
	 */
	@Override
	public Process getMetaFeatureComputationProcess() throws OperatorCreationException {
		Process process = new Process();
		MissingValueReplenishment missing = SystemConstructor.addOperator(process, MissingValueReplenishment.class, null);
		MetaFeaturesOperator metaFeatures = SystemConstructor.addOperator(process, MetaFeaturesOperator.class, missing);
		process.getRootOperator().getSubprocess(0).getInnerSources().getPortByIndex(0).connectTo(missing.getInputPorts().getPortByIndex(0));
		metaFeatures.getOutputPorts().getPortByIndex(0).connectTo(process.getRootOperator().getSubprocess(0).getInnerSinks().getPortByIndex(0));
		return process;
	}

}
