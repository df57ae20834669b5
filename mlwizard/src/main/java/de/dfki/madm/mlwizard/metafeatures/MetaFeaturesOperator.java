/*
 * apply first replaces missing values. It then fills an insertion-ordered map with counts,
 * class-distribution figures, averages over per-attribute statistics and six landmarker
 * accuracies, and finally turns that map into a one-row example set with one real attribute per
 * entry. The statistics need a fully nominal copy of the data from discretize, which
 * AttributeStats reads alongside the replenished set, and the class fractions computed early are
 * reused for mutual information. Every landmarker receives the same fixed parameter map from
 * landmarkingParameters. Divisions by an attribute count or by mutual information give 0 when the
 * divisor is 0.
 */
package de.dfki.madm.mlwizard.metafeatures;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.example.table.ExampleTable;
import com.rapidminer.operator.AbstractExampleSetProcessing;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.preprocessing.filter.MissingValueReplenishment;
import com.rapidminer.tools.Ontology;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.mlwizard.landmarking.AbstractLandmarker;
import de.dfki.madm.mlwizard.landmarking.AverageNodeLm;
import de.dfki.madm.mlwizard.landmarking.DecisionNodeLm;
import de.dfki.madm.mlwizard.landmarking.KNNLearnerLm;
import de.dfki.madm.mlwizard.landmarking.LandmarkingParameters;
import de.dfki.madm.mlwizard.landmarking.NaiveBayesLm;
import de.dfki.madm.mlwizard.landmarking.RandomlyChosenNodeLm;
import de.dfki.madm.mlwizard.landmarking.WorstNodeLm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes the meta-features of a labelled dataset: one row of numbers, always the same attributes in
 * the same order, so that the rows of different datasets can be merged and compared. Simple and
 * statistical features come from {@link AttributeStats}, the landmarkers' accuracies from the
 * landmarking package.
 */
public class MetaFeaturesOperator extends AbstractExampleSetProcessing {

	/** Number of equal-width intervals a numerical attribute is divided into for its frequencies. */
	private static final int BINS = 10;

	public MetaFeaturesOperator(OperatorDescription description) {
		super(description);
	}

	@Override
	public ExampleSet apply(ExampleSet exampleSet) throws OperatorException {
		// Insertion order of this map becomes the column order of the returned row.
		Map<String, Double> features = new LinkedHashMap<String, Double>();
		double n = exampleSet.size();

		// simple features, with missing values replaced as the knowledge base does before it computes them
		try {
			// The example count n was read before this step; replenishing replaces values but
			// keeps the number of examples.
			exampleSet = OperatorService.createOperator(MissingValueReplenishment.class).doWork(exampleSet);
		} catch (OperatorCreationException e) {
			throw new OperatorException(e.getMessage(), e);
		}
		// the label, like every attribute below, of the copy: its table is a new one
		Attribute label = exampleSet.getAttributes().getLabel();
		// Iterating getAttributes visits regular attributes only, so the label is not counted
		// here.
		int nominal = 0, numerical = 0;
		for (Attribute attribute : exampleSet.getAttributes()) {
			if (attribute.isNominal())
				nominal++;
			else
				numerical++;
		}
		int attributes = nominal + numerical;
		features.put("examples", n);
		features.put("attributes", (double) attributes);
		features.put("nominal_attributes", (double) nominal);
		features.put("numerical_attributes", (double) numerical);
		features.put("nominal_ratio", attributes == 0 ? 0 : nominal / (double) attributes);

		// class distribution
		Map<String, Double> classes = new HashMap<String, Double>();
		for (Example example : exampleSet) {
			String c = example.getNominalValue(label);
			// Each occurrence adds 1/n, so the values end up as class fractions, e.g. 3 of 4
			// examples labelled "a" give 0.75. With no examples the loop never runs and the map
			// stays empty.
			classes.put(c, (classes.containsKey(c) ? classes.get(c) : 0) + 1 / n);
		}
		double classEntropy = entropy(classes.values());
		features.put("classes", (double) classes.size());
		features.put("class_entropy", classEntropy);
		// minority starts at 1 so that the first Math.min takes a real fraction; with no classes
		// both ratios stay 0.
		double majority = 0, minority = classes.isEmpty() ? 0 : 1;
		for (double p : classes.values()) {
			majority = Math.max(majority, p);
			minority = Math.min(minority, p);
		}
		features.put("majority_class_ratio", majority);
		features.put("minority_class_ratio", minority);

		// statistical and information-theoretic features, averaged over the attributes
		ExampleSet nominalExampleSet = discretize(exampleSet);
		double skewness = 0, kurtosis = 0, variation = 0, attributeEntropy = 0, mutualInformation = 0;
		for (Attribute attribute : exampleSet.getAttributes()) {
			AttributeStats stats = new AttributeStats(exampleSet, nominalExampleSet, attribute);
			if (attribute.isNumerical()) {
				skewness += Math.abs(stats.skewness);
				kurtosis += stats.kurtosis;
				// The coefficient of variation is dev/|mean|; a zero mean adds 0 instead of
				// dividing by zero.
				variation += stats.mean == 0 ? 0 : stats.dev / Math.abs(stats.mean);
			}
			attributeEntropy += entropy(stats.frequencies.values());
			for (Map.Entry<Pair<String, String>, Double> joint : stats.conditionalFrequencies.entrySet()) {
				double p = joint.getValue();
				// The key pairs an attribute value with a class value, so q is the product of
				// their separate frequencies and the term adds p·log2(p/q) to the mutual
				// information in bits.
				double q = stats.frequencies.get(joint.getKey().getFirst()) * classes.get(joint.getKey().getSecond());
				mutualInformation += p * Math.log(p / q) / Math.log(2);
			}
		}
		features.put("mean_abs_skewness", numerical == 0 ? 0 : skewness / numerical);
		features.put("mean_kurtosis", numerical == 0 ? 0 : kurtosis / numerical);
		features.put("mean_coefficient_of_variation", numerical == 0 ? 0 : variation / numerical);
		// Entropy and mutual information are averaged over all regular attributes, nominal and
		// numerical alike, unlike the three averages above.
		attributeEntropy = attributes == 0 ? 0 : attributeEntropy / attributes;
		mutualInformation = attributes == 0 ? 0 : mutualInformation / attributes;
		features.put("mean_attribute_entropy", attributeEntropy);
		features.put("mean_mutual_information", mutualInformation);
		// Class entropy divided by mean mutual information, e.g. 1 bit over 0.25 bits gives 4.
		features.put("equivalent_number_of_attributes", mutualInformation == 0 ? 0 : classEntropy / mutualInformation);
		// Mean attribute entropy minus mean mutual information, relative to the latter, e.g. (0.75
		// − 0.25) / 0.25 = 2.
		features.put("noise_signal_ratio", mutualInformation == 0 ? 0 : (attributeEntropy - mutualInformation) / mutualInformation);

		// landmarkers
		try {
			Map<String, String> parameters = landmarkingParameters();
			// The array initializer builds all six landmarkers, each of which does its learning in
			// its constructor, before any accuracy is stored.
			for (AbstractLandmarker landmarker : new AbstractLandmarker[] {
					new NaiveBayesLm(exampleSet, parameters),
					new KNNLearnerLm(exampleSet, parameters),
					new DecisionNodeLm(exampleSet, parameters),
					new AverageNodeLm(exampleSet, parameters),
					new WorstNodeLm(exampleSet, parameters),
					new RandomlyChosenNodeLm(exampleSet, parameters) })
				features.put("landmark " + landmarker.getName(), landmarker.getAccuracy());
		} catch (OperatorCreationException e) {
			throw new OperatorException("Cannot create landmarker: " + e.getMessage(), e);
		}

		List<Attribute> featureAttributes = new ArrayList<Attribute>();
		// One slot per feature, filled in the same order as the attributes are created.
		double[] row = new double[features.size()];
		int i = 0;
		for (Map.Entry<String, Double> feature : features.entrySet()) {
			featureAttributes.add(AttributeFactory.createAttribute(feature.getKey(), Ontology.REAL));
			row[i++] = feature.getValue();
		}
		ExampleTable table = new ExampleTable(featureAttributes);
		table.addDataRow(row);
		return new ExampleSet(table, featureAttributes);
	}

	/** Cross-validated landmarkers on range-normalized data; 1-NN. */
	private static Map<String, String> landmarkingParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(LandmarkingParameters.PARAMETER_CROSS_VALIDATION, "true");
		// With 10 or fewer examples, AbstractLandmarker switches this to leave-one-out.
		parameters.put(LandmarkingParameters.PARAMETER_NUMBER_OF_VALIDATIONS, "10");
		parameters.put(LandmarkingParameters.PARAMETER_SAMPLING_TYPE, "2");
		parameters.put(LandmarkingParameters.PARAMETER_AVERAGE_PERFORMANCES_ONLY, "true");
		parameters.put(LandmarkingParameters.PARAMETER_NORMALIZE_EXAMPLESET, "true");
		parameters.put(LandmarkingParameters.PARAMETER_NORMALIZATION_METHOD, String.valueOf(LandmarkingParameters.METHOD_RANGE_TRANSFORMATION));
		parameters.put(LandmarkingParameters.PARAMETER_MIN, "0.0");
		parameters.put(LandmarkingParameters.PARAMETER_MAX, "1.0");
		// Gives k = 1, which also becomes the prefix of the nearest-neighbour landmarker's name.
		parameters.put(LandmarkingParameters.PARAMETER_KNN_K_VALUE, "1");
		return parameters;
	}

	/**
	 * Entropy in bits over the given probabilities; zero entries are skipped, e.g. {0.5, 0.5}
	 * gives 1.
	 */
	private static double entropy(Iterable<Double> probabilities) {
		double entropy = 0;
		for (double p : probabilities)
			if (p > 0)
				entropy -= p * Math.log(p) / Math.log(2);
		return entropy;
	}

	/**
	 * The same examples with every regular attribute and the label nominal, numerical values put into
	 * {@link #BINS} equal-width intervals, as AttributeStats needs for its frequencies.
	 */
	private static ExampleSet discretize(ExampleSet exampleSet) {
		// The regular attributes come first and the label last, so the label's nominal copy is the
		// last entry of nominal.
		List<Attribute> source = new ArrayList<Attribute>();
		for (Attribute attribute : exampleSet.getAttributes())
			source.add(attribute);
		source.add(exampleSet.getAttributes().getLabel());
		List<Attribute> nominal = new ArrayList<Attribute>();
		for (Attribute attribute : source)
			nominal.add(AttributeFactory.createAttribute(attribute.getName(), Ontology.POLYNOMINAL));
		ExampleTable table = new ExampleTable(nominal);
		// Rows start as zeros; the loop below overwrites every cell of every row.
		for (int i = 0; i < exampleSet.size(); i++)
			table.addDataRow(new double[nominal.size()]);
		ExampleSet result = new ExampleSet(table, nominal.subList(0, nominal.size() - 1));
		result.getAttributes().setLabel(nominal.get(nominal.size() - 1));

		for (int a = 0; a < source.size(); a++) {
			Attribute attribute = source.get(a);
			// Min and max are taken over non-missing values only; for nominal attributes they are
			// computed but not used.
			double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			for (Example example : exampleSet) {
				double v = example.getValue(attribute);
				if (!Double.isNaN(v)) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
			for (int i = 0; i < exampleSet.size(); i++) {
				double v = exampleSet.getExample(i).getValue(attribute);
				String value;
				// Missing values and nominal attributes keep their nominal string. Numerical
				// values are binned by position in [min, max], e.g. with min 0 and max 10, 3.5
				// gives "bin3" and 10 gives 10, which is clamped to "bin9". A constant attribute
				// always gives "bin0".
				if (Double.isNaN(v) || attribute.isNominal())
					value = exampleSet.getExample(i).getNominalValue(attribute);
				else
					value = "bin" + (max == min ? 0 : Math.min(BINS - 1, (int) ((v - min) / (max - min) * BINS)));
				result.getExample(i).setValue(nominal.get(a), value);
			}
		}
		return result;
	}
}
