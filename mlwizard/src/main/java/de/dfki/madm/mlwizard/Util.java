/*
 * Static helpers used by the knowledge base. They look up examples by id, compute squared
 * distances between meta-feature examples, and merge parameter sets and example sets. They also
 * persist IOObjects: reads try the classpath under RESOURCE_PATH first and fall back to the same
 * name under FILE_PATH, while writes go only to FILE_PATH. KnowledgeBase.addDataset relies on
 * write and mergeExampleSets, and getStartPoints relies on getExampleFromId and the weighted dist.
 */
package de.dfki.madm.mlwizard;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.AttributeWeights;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.io.RepositorySource;
import com.rapidminer.operator.io.RepositoryStorer;
import com.rapidminer.operator.meta.ParameterSet;
import com.rapidminer.operator.meta.ParameterValue;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.operator.preprocessing.join.ExampleSetMerge;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.XMLException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Collection of commonly used static methods
 */
public class Util {

	/** Resource folder */
	public static final String RESOURCE_PATH = "com/rapidminer/resources/data/";

	/** File folder */
	public static final String FILE_PATH = "resources/" + RESOURCE_PATH;

	/** Datasets folder */
	public static final String DATASETS_FOLDER = "datasets/";

	/**
	 * Returns the example from the example set with the specified id of the id
	 * attribute
	 */
	public static Example getExampleFromId(ExampleSet exampleSet, String id) {
		// This is a linear scan by the nominal value of the id attribute, so the set must have an
		// id attribute. When ids repeat, the first match wins, and the method returns null when
		// nothing matches.
		for (Example example : exampleSet) {
			if (example.getNominalValue(example.getAttributes().getId()).equals(id))
				return example;
		}
		return null;
	}

	/**
	 * Calculates the (squared) euclidean distance between two examples
	 * 
	 * @param a
	 * @param b
	 * @return euclidean distance
	 */
	public static double dist(Example a, Example b) {
		// Long.MAX_VALUE has bits 0 to 62 set, so numerical attributes at positions 0 to 62 count
		// and position 63 does not.
		return dist(a, b, Long.MAX_VALUE);
	}

	/**
	 * Calculates the weighted (squared) euclidean distance between two examples
	 * 
	 * @param a
	 * @param b
	 * @param weights
	 * @return euclidean distance
	 */
	public static double dist(Example a, Example b, AttributeWeights weights) {
		// These checks only print which argument is null and then carry on into the loop.
		if (a == null)
			System.out.println("a");
		if (b == null)
			System.out.println("b");
		if (weights == null)
			System.out.println("weights");

		double dist = 0;
		// Attributes are taken from a, and b's value is looked up by name, so b may order its
		// attributes differently. A weight acts as a switch, not a scale: with weights x=1 and
		// y=0.5, a=(3,1) and b=(1,5), only x counts, giving (3-1)^2 = 4.
		for (Attribute attribute : a.getAttributes()) {
			String n = attribute.getName();
			if (attribute.isNumerical() && weights.getWeight(n) >= 1) {
				dist += Math.pow(
						a.getNumericalValue(attribute)
								- b.getNumericalValue(b.getAttributes().get(n)), 2);
			}
		}
		// No square root is taken, which keeps the same nearest-first order as the true distance.
		return dist;
	}

	/**
	 * Calculates the (squared) euclidean distance between two examples. You can
	 * select which attributes to use by specifying a bit mask.
	 * 
	 * @param a
	 * @param b
	 * @param mask
	 * @return euclidean distance
	 */
	public static double dist(Example a, Example b, long mask) {
		if (a == null)
			System.out.println("a");
		if (b == null)
			System.out.println("b");

		double dist = 0;
		long i = 0;
		for (Attribute attribute : a.getAttributes()) {
			// Bit i selects the i-th attribute of a in iteration order; for example, mask 5
			// (binary 101) uses attributes 0 and 2. b is read with a's Attribute object, so both
			// examples must share one attribute layout. Java takes the shift distance mod 64, so
			// position 64 tests bit 0 again.
			if ((mask & (1L << i)) != 0 && attribute.isNumerical()) {
				double diff = a.getNumericalValue(attribute) - b.getNumericalValue(attribute);
				dist += diff * diff;
			}
			i++;
		}
		return dist;
	}

	/**
	 * Merges two sets of parameters
	 */
	public static ParameterSet combineParameterSets(ParameterSet first, ParameterSet second,
			PerformanceVector pv) {
		// With a null second, first itself is returned, not a copy. Otherwise first's entries come
		// before second's, duplicate keys are kept, and pv becomes the performance of the result.
		if (second != null) {
			Vector<String> operators = new Vector<String>();
			Vector<String> keys = new Vector<String>();
			Vector<String> values = new Vector<String>();
			Iterator<ParameterValue> firstIt = first.getParameterValues();
			while (firstIt.hasNext()) {
				ParameterValue p = firstIt.next();
				operators.add(p.getOperator());
				keys.add(p.getParameterKey());
				values.add(p.getParameterValue());
			}

			Iterator<ParameterValue> secondIt = second.getParameterValues();
			while (secondIt.hasNext()) {
				ParameterValue p = secondIt.next();
				operators.add(p.getOperator());
				keys.add(p.getParameterKey());
				values.add(p.getParameterValue());
			}
			// The three arrays are filled in the same order, so entries pair up by index.
			return new ParameterSet(operators.toArray(new String[0]), keys.toArray(new String[0]),
					values.toArray(new String[0]), pv);
		} else
			return first;
	}

	//
	// Methods to read/write objects
	//

	public static <T extends IOObject> T read(String name, Class<T> clazz) throws IOException {
		// Any failure on the classpath is printed and then retried from the file system; a failure
		// there propagates.
		try {
			return Util.readFromResource(Util.RESOURCE_PATH + name, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return Util.readFromFile(Util.FILE_PATH + name, clazz);
		}
	}

	public static <T extends IOObject> T readFromResource(final String resourcePath, Class<T> clazz)
			throws IOException {
		return clazz.cast(AbstractIOObject.read(new AbstractIOObject.InputStreamProvider() {
			public InputStream getInputStream() throws IOException {
				return Util.class.getClassLoader().getResourceAsStream(resourcePath);
			}
		}));

	}

	public static <T extends IOObject> T readFromFile(String filePath, Class<T> clazz)
			throws IOException {
		return clazz.cast(AbstractIOObject.read(new File(filePath)));
	}

	public static void write(String name, IOObject object) throws FileNotFoundException, IOException {
		// Writes go only under FILE_PATH, which read uses as its fallback location.
		FileOutputStream out = new FileOutputStream(new File(FILE_PATH + name));
		object.write(out);
		out.close();
	}

	public static InputStream getStream(String name) throws IOException, XMLException {
		InputStream stream = null;

		try {
			stream = getStreamFromResource(RESOURCE_PATH + name);
		} catch (Exception e) {
			// fall back to the file system below
		}
		// getResourceAsStream returns null for a missing resource instead of throwing, so this
		// null check, not the catch, usually triggers the fallback.
		if (stream == null)
			stream = getStreamFromFile(FILE_PATH + name);

		return stream;
	}

	public static InputStream getStreamFromResource(String resourcePath) throws IOException,
			XMLException {
		return Util.class.getClassLoader().getResourceAsStream(resourcePath);
	}

	public static InputStream getStreamFromFile(String filePath) throws IOException, XMLException {
		return new FileInputStream(filePath);
	}

	public static void writeToRepository(IOObject object, String location)
			throws OperatorCreationException, OperatorException {
		RepositoryStorer storer = OperatorService
				.createOperator(RepositoryStorer.class);
		// The repository_entry parameter names the target entry that write then stores the object
		// in.
		storer.setParameter("repository_entry", location);
		storer.write(object);
	}

	public static <T extends IOObject> T readFromRepository(String location, Class<T> clazz)
			throws OperatorCreationException, OperatorException {
		RepositorySource reader = OperatorService
				.createOperator(RepositorySource.class);
		reader.setParameter("repository_entry", location);
		return clazz.cast(reader.read());
	}

	public static String readFileAsString(String filePath) throws IOException {
		// The buffer is sized to the file's length, and the bytes are decoded with the platform
		// default charset.
		byte[] buffer = new byte[(int) new File(filePath).length()];
		FileInputStream f = new FileInputStream(filePath);
		f.read(buffer);
		f.close();
		return new String(buffer);
	}

	/**
	 * Merges two example sets
	 * 
	 * @param a
	 * @param b
	 * @return The combined example set
	 * @throws OperatorCreationException
	 * @throws OperatorException
	 */
	public static ExampleSet mergeExampleSets(ExampleSet a, ExampleSet b)
			throws OperatorCreationException, OperatorException {
		// If either side is null, a clone of the other is returned, so the caller never gets back
		// an input instance. Otherwise ExampleSetMerge appends b's examples after a's;
		// addMetaFeatures uses this to add one row per dataset.
		if (a == null)
			return (ExampleSet) b.clone();
		if (b == null)
			return (ExampleSet) a.clone();

		ExampleSetMerge merge = OperatorService
				.createOperator(ExampleSetMerge.class);
		List<ExampleSet> metaFeaturesCollection = new ArrayList<ExampleSet>();
		metaFeaturesCollection.add(a);
		metaFeaturesCollection.add(b);
		return merge.merge(metaFeaturesCollection);
	}

}
