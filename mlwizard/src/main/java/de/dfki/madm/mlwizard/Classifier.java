/*
 * Holds a learner for the wizard together with the meta-data learned about it. A classifier is
 * either a learner class or, when complex, a pair of process strings, along with its numerical
 * ranges and nominal value lists. It keeps per-dataset tables of best parameters and of
 * accuracies, both keyed by an ID attribute named "dataset"; these are loaded from XRFF files or
 * grown row by row through evaluate, addAccuracy and addParameters. trainRegressionModel fills the
 * preprocessing model, the regression weights and the regression model, and apply needs all three.
 * determineOptimalMetaFeaturesForParameterPrediction searches for meta-feature weights and keeps
 * the best result across calls in paramDist.
 */
package de.dfki.madm.mlwizard;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.AttributeWeights;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.ExampleSetFactory;
import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.Annotations;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.features.selection.AttributeWeightSelection;
import com.rapidminer.operator.io.XrffExampleSource;
import com.rapidminer.operator.learner.AbstractLearner;
import com.rapidminer.operator.meta.ParameterSet;
import com.rapidminer.operator.meta.ParameterValue;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.operator.preprocessing.filter.NominalNumbers2Numerical;
import com.rapidminer.operator.preprocessing.normalization.Normalization;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.RandomGenerator;
import com.rapidminer.tools.XMLException;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.mlwizard.functionality.Evaluator;
import de.dfki.madm.mlwizard.landmarking.LandmarkingParameters;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Representation of a classifier as it is used in the ML wizard.
 */
public class Classifier extends AbstractIOObject implements Model {
	private static final long serialVersionUID = 3538346855933324659L;

	private final String name;
	/**
	 * True only when built from process strings, or when copied from a classifier for which it was
	 * true.
	 */
	private boolean complex;
	
	private final Class<? extends AbstractLearner> learner;

	private final String preProcess;
	private final String learnProcess;

	private final List<String[]> numericalParams;
	private final List<String[]> nominalParams;

	private ExampleSet parameters, accuracies;
	private Model regressionModel;
	private PerformanceVector rmse;
	private Model preprocessingModel;
	private AttributeWeights metaWeightsRegression;
	private AttributeWeights metaWeightsParameters;
	/**
	 * Lowest parameter-distance sum found so far by the meta-feature search. It starts at
	 * Double.MAX_VALUE so that the first sampled mask always wins.
	 */
	private double paramDist;
	
	public Classifier(String name, Class<? extends AbstractLearner> learner, List<String[]> bounds, List<String[]> nominalParams) {
		this.complex = false;
		
		this.name = name;
		this.learner = learner;
		this.numericalParams = new LinkedList<String[]>(bounds);
		this.nominalParams = new LinkedList<String[]>(nominalParams);
		
		this.paramDist = Double.MAX_VALUE;
		
		preProcess = null;
		learnProcess = null;
		accuracies = null;
		parameters = null;
	}
	
	public Classifier(String name, String preProcess, String learnProcess, List<String[]> bounds, List<String[]> nominalParams) {
		this.complex = true;
		
		this.name = name;
		this.learner = null;
		this.numericalParams = new LinkedList<String[]>(bounds);
		this.nominalParams = new LinkedList<String[]>(nominalParams);
		
		this.paramDist = Double.MAX_VALUE;
		
		this.preProcess = preProcess;
		this.learnProcess = learnProcess;
		accuracies = null;
		parameters = null;
	}

	/**
	 * Shares, rather than copies, the tables, models and weights of other. paramDist is not taken
	 * from other and starts at Double.MAX_VALUE, so the next mask search replaces the copied
	 * parameter weights.
	 */
	public Classifier(String name, Class<? extends AbstractLearner> learner, List<String[]> bounds, List<String[]> nominalParams, Classifier other) {
		this(name, learner, bounds, nominalParams);
		if (other != null) {
			complex = other.complex;
			parameters = other.parameters;
			accuracies = other.accuracies;
			regressionModel = other.regressionModel;
			rmse = other.rmse;
			preprocessingModel = other.preprocessingModel;
			metaWeightsParameters = other.metaWeightsParameters;
			metaWeightsRegression = other.metaWeightsRegression;
		}
	}
	
	public boolean isComplex() {
		return complex;
	}

	public void addAccuracy(String datasetName, Double accuracy) throws OperatorCreationException, OperatorException {
		// ExampleSetFactory names the single regular column "att1", and the given value becomes
		// the label, which is then renamed to "accuracy". The result is a one-row table that is
		// merged into accuracies.
		ExampleSet newData = ExampleSetFactory.createExampleSet(new String[][] { { datasetName } }, new Double[] { accuracy });
		newData.getAttributes().setId(newData.getAttributes().get("att1"));
		newData.getAttributes().getId().setName("dataset");
		newData.getAttributes().getLabel().setName("accuracy");
		accuracies = Util.mergeExampleSets(accuracies, newData);
	}
	
	public void addParameters(String datasetName, ParameterSet parameters) throws OperatorCreationException, OperatorException {
		Vector<String> data = new Vector<String>();
		data.add(datasetName);
		// Builds one row: the dataset name followed by every parameter value as a string, in
		// iterator order.
		for (Iterator<ParameterValue> it = parameters.getParameterValues(); it.hasNext(); data.add(it.next().getParameterValue())) 
			;
		ExampleSet newData = ExampleSetFactory.createExampleSet(new Object[][] { data.toArray(new String[0]) });
		newData.getAttributes().get("att1").setName("dataset");
		int i = 2;
		// Renames att2, att3, and so on in the same iterator order, prefixing each key with the
		// classifier name. For "k-NN" with keys k and weighted_vote, the columns become dataset,
		// k-NN.k and k-NN.weighted_vote.
		for (Iterator<ParameterValue> it = parameters.getParameterValues(); it.hasNext(); newData.getAttributes().get("att" + (i++)).setName(this.name + "." + it.next().getParameterKey())) 
			;
		newData.getAttributes().setId(newData.getAttributes().get("dataset"));
		// All values were added as strings and so arrive as nominal attributes. This operator
		// turns those holding numbers into numerical attributes before the row is merged.
		NominalNumbers2Numerical parser = OperatorService.createOperator(NominalNumbers2Numerical.class);
		this.parameters = Util.mergeExampleSets(this.parameters, parser.apply(newData));
	}
	
	public String getName() {
		return name;
	}

	public Model getPreprocessingModel() {
		return preprocessingModel;
	}
	
	public Model getRegressionModel() {
		return regressionModel;
	}

	public ExampleSet getParameters() {
		return parameters;
	}

	public void setParameters(ExampleSet parameters) {
		this.parameters = parameters;
	}
	
	/**
	 * The file must contain a "dataset" attribute, which becomes the ID that getParameters(String)
	 * and evaluate look up.
	 */
	public void setParameters(String xrffFile) throws OperatorCreationException, OperatorException {
		XrffExampleSource reader = OperatorService.createOperator(XrffExampleSource.class);
		reader.setParameter("data_file", xrffFile);
		this.parameters = reader.read();
		this.parameters.getAttributes().setId(this.parameters.getAttributes().get("dataset"));
	}
	

	public ExampleSet getAccuracies() {
		return accuracies;
	}
	
	public void setAccuracies(ExampleSet accuracies) {
		this.accuracies = accuracies;
	}

	public void setAccuracies(String xrffFile) throws OperatorCreationException, OperatorException {
		XrffExampleSource reader = OperatorService.createOperator(XrffExampleSource.class);
		reader.setParameter("data_file", xrffFile);
		this.accuracies = reader.read();
		this.accuracies.getAttributes().setId(this.accuracies.getAttributes().get("dataset"));
	}

	public AttributeWeights getMetaWeightsParameters() {
		return metaWeightsParameters;
	}

	/**
	 * Replaces the stored weights only when none exist yet or paramDist is strictly smaller than
	 * the best so far. Bit i of mask gives weight 1 or 0 to the i-th attribute in iteration order;
	 * for example, mask 5 (binary 101) over three attributes yields weights 1, 0, 1.
	 */
	private void setMetaWeightsParameters(long mask, double paramDist, ExampleSet metaFeatures) {
		if (this.metaWeightsParameters == null || paramDist < this.paramDist) {
			this.metaWeightsParameters = new AttributeWeights(metaFeatures);
			long i = 0;
			for (Attribute attribute : metaFeatures.getAttributes()) {
				if ((mask & (1L << i)) != 0)
					metaWeightsParameters.setWeight(attribute.getName(), 1.);
				else
					metaWeightsParameters.setWeight(attribute.getName(), 0.);
				i++;
			}
			this.paramDist = paramDist;
		}
	}	
	
	public AttributeWeights getMetaWeightsRegression() {
		return metaWeightsRegression;
	}

	/**
	 * Reads the average of the main criterion from the performance vector, so trainRegressionModel
	 * must have run first.
	 */
	public double getRMSE() {
		return rmse.getMainCriterion().getAverage();
	}
	
	/**
	 * The regression model's performance. Valid only after trainRegressionModel.
	 */
	public PerformanceVector getPerformance() {
		return rmse;
	}

	/**
	 * Predicts this classifier's accuracy from meta-features: applies the preprocessing model, keeps the
	 * attributes selected by the regression weights, and applies the regression model.
	 */
	@Override
	public ExampleSet apply(ExampleSet metaFeatures) throws OperatorException {
		try {
			AttributeWeightSelection attributeSelection = OperatorService.createOperator(AttributeWeightSelection.class);
			attributeSelection.getInputPorts().getPortByName("weights").receive(metaWeightsRegression);
			// The meta-features pass through preprocessing, then attribute selection with the
			// regression weights, then regression, which requires that trainRegressionModel has
			// filled all three fields. An operator-creation failure is rethrown as an
			// OperatorException to fit the Model.apply signature.
			return regressionModel.apply(attributeSelection.apply(preprocessingModel.apply(metaFeatures)));
		} catch (OperatorCreationException e) {
			throw new OperatorException(e.getMessage(), e);
		}
	}

	public List<String[]> getNumericalParams() {
		return numericalParams;
	}

	public List<String[]> getNominalParams() {
		return nominalParams;
	}

	public Class<? extends AbstractLearner> getLearner() {
		return learner;
	}

	/**
	 * Creates a new operator on every call. For complex classifiers learner is null.
	 */
	public AbstractLearner getLearnerInstance() throws OperatorCreationException {
		return OperatorService.createOperator(learner);
	}
	
	public String getPreProcess() {
		return preProcess;
	}
	
	public String getLearnProcess() {
		return learnProcess;
	}

	/**
	 * Linear scan comparing each row's ID value with dataset; it returns null when nothing
	 * matches. The parameters table must be set beforehand.
	 */
	public Example getParameters(String dataset) {
		for (Example example : this.parameters) {
			if (example.getNominalValue(example.getAttributes().getId()).equals(dataset))
				return example;
		}
		return null;
	}

	/**
	 * Returns 1 if there are no parameters, 2 for only nominal parameters, 3 for only numerical parameters
	 * and 4 for both nominal and numerical parameters.
	 */
	public int getOptimizationCase() {
		// For example, the Decision Tree classifier set up in Administrator has only numerical
		// parameters, so this returns 3.
		int c = 1;
		if (!this.nominalParams.isEmpty())
			c = 2;
		if (!this.numericalParams.isEmpty()) {
			if (c == 2)
				c = 4;
			else
				c = 3;
		}
		return c;
	}

	/**
	 * Runs a stored process whose XML path is resolved against the working directory, passing
	 * accuracies first and metaFeatures second. The first and second Model results are taken as
	 * the preprocessing and regression models, so the process output order must stay that way.
	 */
	public void trainRegressionModel(ExampleSet metaFeatures) throws IOException, XMLException, OperatorException {
		com.rapidminer.Process process = new com.rapidminer.Process(new File("resources/com/rapidminer/resources/data/learn_regression_model.xml"));
		IOContainer results = process.run(new IOContainer(new IOObject[] { accuracies, metaFeatures }));
		preprocessingModel = results.get(Model.class, 0);
		regressionModel = results.get(Model.class, 1);
		metaWeightsRegression = results.get(AttributeWeights.class);
		rmse = results.get(PerformanceVector.class);
	}

	/**
	 * Samples random masks over the meta features and keeps as meta weights the mask for which the
	 * parameters of the nearest datasets (by masked meta feature distance) are closest.
	 */
	public void determineOptimalMetaFeaturesForParameterPrediction(ExampleSet metaFeatures) throws IOException, OperatorCreationException, OperatorException {
		// Number of random masks tried per call.
		int N = 100;
		Normalization normalization = OperatorService.createOperator(Normalization.class);
		// Range-normalizing the parameter table keeps parameters with large ranges, such as a C of
		// up to 4096, from dominating the parameter distance.
		normalization.setParameter("method", String.valueOf(LandmarkingParameters.METHOD_RANGE_TRANSFORMATION));
		ExampleSet normalizedParameters = normalization.doWork(parameters);

		Attribute idAttributeParameters = normalizedParameters.getAttributes().getId();
		HashMap<String, Pair<Example, Example>> metaFeaturesMap = new HashMap<String, Pair<Example, Example>>();
		Vector<String> datasetNames = new Vector<String>();
		// Pairs each normalized parameter row with the meta-feature row of the same dataset.
		// Datasets without meta-features are left out.
		for (Example p : normalizedParameters) {
			String datasetName = p.getNominalValue(idAttributeParameters);
			Example m = Util.getExampleFromId(metaFeatures, datasetName);
			if (m != null) {
				metaFeaturesMap.put(datasetName, new Pair<Example, Example>(p, m));
				datasetNames.add(datasetName);
			}
		}

		// There are 2^n masks for n meta-feature attributes, one per subset.
		long highestMask = 1L << (metaFeatures.getAttributes().size());
		// Seeded from the clock, so repeated runs can pick different masks.
		RandomGenerator r = new RandomGenerator(System.currentTimeMillis());
		for (int k = 0; k < N; k++) {
			long mask = r.nextLongInRange(0, highestMask);
			double paramDist = 0;
			// Each dataset searches for its nearest neighbour only among later datasets, and the
			// last one is never a query. With datasets A, B and C, A looks at B and C, B looks at
			// C, and C is skipped.
			for (int i = 0; i < datasetNames.size() - 1; i++) {
				String queryDatasetName = datasetNames.get(i);
				Example queryParameters = metaFeaturesMap.get(queryDatasetName).getFirst();
				Example queryMetaFeatures = metaFeaturesMap.get(queryDatasetName).getSecond();
				if (queryMetaFeatures != null) {
					double minFeatDist = Double.MAX_VALUE;
					Example nearestParameters = null;
					for (int j = i + 1; j < datasetNames.size(); j++) {
						String otherDatasetName = datasetNames.get(j);
						Example otherParameters = metaFeaturesMap.get(otherDatasetName).getFirst();
						Example otherMetaFeatures = metaFeaturesMap.get(otherDatasetName).getSecond();
						if (otherMetaFeatures != null) {
							double featDist = Util.dist(queryMetaFeatures, otherMetaFeatures, mask);
							if (nearestParameters == null || featDist < minFeatDist) {
								minFeatDist = featDist;
								nearestParameters = otherParameters;
							}
						}
					}
					// Adds the distance between the query's parameters and those of its nearest
					// meta-feature neighbour. A smaller sum means the mask predicts parameters
					// better.
					paramDist += Util.dist(queryParameters, nearestParameters);
				}
			}
			setMetaWeightsParameters(mask, paramDist, metaFeatures);
		}
	}

	/**
	 * Evaluates this classifier alone on every stored dataset that has no accuracy row yet, so
	 * datasets already evaluated are skipped. Each new result adds an accuracy row and a parameter
	 * row.
	 */
	public void evaluate(KnowledgeBase knowledgeBase) {
		Vector<Classifier> classifiers = new Vector<Classifier>();
		classifiers.add(this);
		Evaluator evaluator = new Evaluator();
		for (String datasetName : knowledgeBase.getStoredDatasets()) {			
			if (this.accuracies != null && Util.getExampleFromId(this.accuracies, datasetName) != null)
				continue;
			try {
				ExampleSet dataset = KnowledgeBase.readDataSet(datasetName);
				Example metaFeature = Util.getExampleFromId(knowledgeBase.getMetaFeatures(), datasetName);
				Map<Classifier, ParameterSet> results = evaluator.evaluate(classifiers, metaFeature, knowledgeBase, dataset, 1, null);
				evaluator.awaitTermination();
				ParameterSet parameters = results.get(this);
				// The fitness of the main performance criterion is what gets stored as the
				// accuracy.
				addAccuracy(datasetName, parameters.getPerformance().getMainCriterion().getFitness());
				addParameters(datasetName, parameters);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(-1);
			}
		}
	}

	/**
	 * No annotations are kept, so callers receive null.
	 */
	@Override
	public Annotations getAnnotations() {
		return null;
	}
}
