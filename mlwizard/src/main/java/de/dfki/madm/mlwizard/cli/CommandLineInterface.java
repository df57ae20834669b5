/*
 * Runs one task named on the command line against a dataset read from an XRFF file. main sets up
 * logging and RapidMiner, reads the knowledge base and the dataset, then picks a task by its
 * lowercased name: meta-features, recommendation, evaluation or system construction. wizard chains
 * recommend, optimize and construct, with two prompts on standard input in between. The numbers
 * that recommend prints are indices into the sorted prediction list, and the wizard reads those
 * same indices back from the user. Output goes to standard output or to the file named by the
 * third argument, and main closes that stream at the end.
 */
package de.dfki.madm.mlwizard.cli;

import com.rapidminer.RapidMiner;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.io.process.XMLImporter;
import com.rapidminer.io.process.XMLTools;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.io.XrffExampleSetWriter;
import com.rapidminer.operator.io.XrffExampleSource;
import com.rapidminer.operator.meta.ParameterSet;
import com.rapidminer.operator.meta.ParameterValue;
import com.rapidminer.tools.LogService;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.ParameterService;
import com.rapidminer.tools.XMLException;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.KnowledgeBase;
import de.dfki.madm.mlwizard.Util;
import de.dfki.madm.mlwizard.functionality.Evaluator;
import de.dfki.madm.mlwizard.functionality.Regressioner;
import de.dfki.madm.mlwizard.functionality.SystemConstructor;
import de.dfki.madm.mlwizard.metafeatures.MetaFeaturesOperator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogManager;

import org.w3c.dom.Document;

public class CommandLineInterface {
	
	/**
	 * main prints this when fewer than two arguments are given or when the task name matches none
	 * of the known tasks.
	 */
	protected static void printUsage() {
		System.out.println("Arguemnts: <dataset> <task> [outfile]");
		System.out.println("    <dataset>   :   path of the dataset in XRFF format");
		System.out.println("       <task>   :   name of the task to run:");
		System.out.println("                       wizard       - runs the complete wizard");
		System.out.println("                       metafeatures - computes the meta-features");
		System.out.println("                       recommend    - recommends classifers");
		System.out.println("                       evaluate     - evaluates all classifiers");
		System.out.println("                       construct    - constructs the classification system");
		System.out.println("    [outfile]   :   name of the file for the results (default: stdout)");
	}

	/**
	 * Reads the dataset into a RapidMiner-ExampleSet.
	 */
	public static ExampleSet read(String filename)
		throws OperatorCreationException, OperatorException, IOException
	{
		// The reader is created through OperatorService, so main calls this only after
		// RapidMiner.init().
		XrffExampleSource reader = OperatorService.createOperator(XrffExampleSource.class);
		reader.setParameter("data_file", filename);
		return reader.read();
	}
	
	/**
	 * Computes the meta-features of the query dataset.
	 */
	public static void metafeatures(ExampleSet dataset, OutputStream outStream)
		throws OperatorCreationException, OperatorException, IOException, XMLException
	{
		MetaFeaturesOperator metaFeaturesOperator = OperatorService.createOperator(MetaFeaturesOperator.class);
		ExampleSet metaFeatures = metaFeaturesOperator.apply(dataset);
		// The stream is left open here; main closes it after the task returns.
		XrffExampleSetWriter.writeXrff(metaFeatures, outStream, Charset.forName("UTF-8"));
	}  

	/**
	 * Recommends classifiers.
	 */
	public static Regressioner.RegressionResult recommend(ExampleSet dataset, KnowledgeBase knowledgeBase, PrintStream outStream)
		throws OperatorCreationException, OperatorException, IOException, XMLException
	{
		Regressioner.RegressionResult result = Regressioner.predict(knowledgeBase, dataset);
		
		// The comparator compares o2 with o1, so the list is sorted by predicted performance in
		// descending order; for example, 0.71 and 0.85 end up as 0.85, 0.71. The sort changes
		// result.predictions in place, so the returned result, and the indices wizard reads back,
		// follow this order.
		Collections.sort(result.predictions, new Comparator<com.rapidminer.tools.container.Pair<Classifier, Double>>() {
			@Override
			public int compare(com.rapidminer.tools.container.Pair<Classifier, Double> o1, com.rapidminer.tools.container.Pair<Classifier, Double> o2) {
				return o2.getSecond().compareTo(o1.getSecond());
			}
		});
		
		// print predictions
		int i=0;
		for (com.rapidminer.tools.container.Pair<Classifier, Double> prediction : result.predictions) {
			// The index is two characters wide and the name is left-aligned in 18, so a line reads
			// like "[ 0] name… 0.85".
			outStream.println(String.format("[%2d] %-18s %.2f", i++, prediction.getFirst().getName(), prediction.getSecond()));
		}
		return result;
	}

	/**
	 * Prints one header line with the index and the average of the main criterion stored in the
	 * parameter set, then one indented "operator.key value" line per parameter. The i++ only
	 * changes this local copy, so callers advance their own counter.
	 */
	private static void print(int i, String classifierName, ParameterSet params, PrintStream outStream) {
		outStream.println(String.format("[%2d] %-18s %.2f", i++, classifierName, params.getPerformance().getMainCriterion().getAverage()));
		Iterator<ParameterValue> it = params.getParameterValues();
		while (it.hasNext()) {
			ParameterValue p = it.next();
			outStream.println(String.format("          %-28s %s", p.getOperator()+"."+p.getParameterKey(), p.getParameterValue()));
		}
	}

	/**
	 * Evaluates classifiers on the data set.
	 */
	public static Map<Classifier, ParameterSet> optimize(ExampleSet dataset, Example queryMetaFeatures, Collection<Classifier> classifiers, int nThreads, KnowledgeBase knowledgeBase, PrintStream outStream, Regressioner.RegressionResult regressionResult)
		throws OperatorCreationException, OperatorException, IOException, XMLException
	{
		Evaluator evaluator = new Evaluator();
		
		// evaluate returns at once with a map that fills as the pool's tasks finish.
		// awaitTermination must run before the map is read, or the listing would show classifiers
		// that are still running as not evaluated.
		Map<Classifier, ParameterSet> result = evaluator.evaluate(classifiers, queryMetaFeatures, knowledgeBase, dataset, nThreads, null);
		
		// print result
		try {
			evaluator.awaitTermination();
			
			int i=0;
			// Without a regression result (the evaluate task), the given classifiers are listed in
			// their iteration order. Knowledge-base classifiers outside that set follow as not
			// evaluated, so the numbering continues. With a regression result (the wizard), the
			// listing follows the sorted prediction order, so each index matches the one recommend
			// printed.
			if (regressionResult == null) {
				for (Classifier classifier : classifiers)
					if (result.containsKey(classifier))
						print(i++, classifier.getName(), result.get(classifier), outStream);
					else outStream.println(String.format("[%2d] %-18s <not evaluated>", i++, classifier.getName()));
				for (Classifier classifier : knowledgeBase.getClassifiers())
					if (!classifiers.contains(classifier))
						outStream.println(String.format("[%2d] %-18s <not evaluated>", i++, classifier.getName()));
			}
			else {
				for (com.rapidminer.tools.container.Pair<Classifier, Double> prediction : regressionResult.predictions) {
					Classifier classifier = prediction.getFirst();
					if (result.containsKey(classifier))
						print(i++, classifier.getName(), result.get(classifier), outStream);
					else outStream.println(String.format("[%2d] %-18s <not evaluated>", i++, classifier.getName()));
				}
			}			
		} catch (InterruptedException e) {
			// On interruption the trace is printed and the map, possibly still incomplete, is
			// returned anyway.
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Constructs the classification system.
	 */
	public static void construct(ExampleSet dataset, Classifier classifier, ParameterSet parameterSet, String filename, OutputStream outStream)
		throws OperatorCreationException, OperatorException, IOException, XMLException
	{
		// parameterSet may be null, as in the construct task. The root operator's DOM is written
		// as process XML to the stream.
		com.rapidminer.Process process = SystemConstructor.createProcess(classifier, parameterSet, filename, true);
		
	    Document document = process.getRootOperator().getDOMRepresentation();
	    XMLTools.stream(document, outStream, XMLImporter.PROCESS_FILE_CHARSET);
	}
	
	/**
	 * Runs the complete wizard.
	 */
	public static void wizard(ExampleSet dataset, KnowledgeBase knowledgeBase, String filename, OutputStream outStream)
		throws OperatorCreationException, OperatorException, IOException, XMLException
	{
		// Recommendations and prompts always go to System.out. Only the final process XML goes to
		// outStream.
		Regressioner.RegressionResult result = recommend(dataset, knowledgeBase, System.out);
		
		// read user selection
		Vector<Classifier> classifiers = new Vector<Classifier>();
		
		System.out.println("Enter comma separated numbers of classifiers you want to be evaluated:");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

		// Blank lines are skipped until a non-empty line arrives; the end of the input ends the
		// wizard.
		String line;
		while ((line = reader.readLine()) != null && (line = line.trim()).isEmpty());
		if (line == null)
			return;

		// Each comma-separated entry is trimmed and parsed. Unparsable entries are reported and
		// skipped, and duplicates collapse in the set. Numbers outside 0..size-1 are never matched
		// by the loop below, so "0, 2,x,2" selects indices 0 and 2 and reports "No number: x".
		HashSet<Integer> selected = new HashSet<Integer>();
		for (String s : line.split(",")) {
			try {
				selected.add(Integer.parseInt(s.trim()));
			} catch (NumberFormatException e) 
			{
				System.err.println("No number: " + s.trim());
			}
		}
		
		// Selected classifiers are added in prediction order, not in the order they were typed.
		for (int i=0; i<result.predictions.size(); ++i)
			if (selected.contains(i))
				classifiers.add(result.predictions.get(i).getFirst());

		// Passing the regression result makes optimize list the classifiers in the same numbering
		// the user just saw. The thread count is the number of available processors.
		Map<Classifier, ParameterSet> parameterSets = 
			optimize(dataset, result.metaFeatures.getExample(0), classifiers, Runtime.getRuntime().availableProcessors(), knowledgeBase, System.out, result);

		// read user selection
		System.out.println("Enter number of classifier you want a system for:");
		while ((line = reader.readLine()) != null && (line = line.trim()).isEmpty());
		if (line == null)
			return;
		
		try {
			// The number is again an index into the sorted prediction list. A classifier that was
			// not evaluated has no map entry, so get yields null and construct receives a null
			// parameter set. Negative or too-large indices raise IndexOutOfBoundsException, which
			// is caught below.
			int n = Integer.parseInt(line);
			Classifier classifier = result.predictions.get(n).getFirst();
			construct(dataset, classifier, parameterSets.get(classifier), filename, outStream);
		} catch (NumberFormatException e) {
			System.err.println("No number: " + line);
		} catch (IndexOutOfBoundsException e) {
			System.err.println("No classifier: " + line);
		}
	}
	
	public static void main(String[] argv)
		throws OperatorCreationException, OperatorException, IOException, XMLException
	{
		// Both the dataset path and the task are required; after printing the usage, the process
		// exits with status -1.
		if (argv.length < 2) {
			printUsage();
			System.exit(-1);
		}

		// reset the configuration of all loggers
		LogManager logManager = LogManager.getLogManager();
	    // The logging configuration is reset before RapidMiner's verbosity is set, and the root
	    // logger is raised to SEVERE so only severe messages show.
	    logManager.reset();

	    ParameterService.setParameterValue("rapidminer.global.logging.verbosity", String.valueOf(6));
	    LogService.getGlobal().setVerbosityLevel(6);
	    LogService.getRoot().setLevel(Level.SEVERE); // suppress messages
	    
	    // init RapidMiner in command line mode
	    RapidMiner.setExecutionMode(RapidMiner.ExecutionMode.COMMAND_LINE);
	    // This must come before read and the tasks, because those create RapidMiner operators
	    // through OperatorService.
	    RapidMiner.init();
		
	    // parse command line args
	    String filename = argv[0];
	    // The task name is matched case-insensitively after trimming, so " Wizard" selects wizard.
	    String task = argv[1].toLowerCase().trim();
	    
	    PrintStream outStream = System.out;
	    // PrintStream(String) creates the file, or truncates it if it already exists.
	    if (argv.length > 2) 
	    	outStream = new PrintStream(argv[2]);

	    KnowledgeBase knowledgeBase = KnowledgeBase.read();
	    ExampleSet dataset = read(filename);

	    if (task.equals("wizard")) {
	    	wizard(dataset, knowledgeBase, filename, outStream);
	    }
	    else if (task.equals("metafeatures")) {
	    	metafeatures(dataset, outStream);
	    }
	    else if (task.equals("recommend")) {
	    	recommend(dataset, knowledgeBase, outStream);
	    }
	    else if (task.equals("evaluate")) {
	    	// No regression runs here. The meta-features are computed directly, the first example
	    	// is used, and every knowledge-base classifier is evaluated. With a null regression
	    	// result, optimize lists them in knowledge-base order.
	    	MetaFeaturesOperator metaFeaturesOperator = OperatorService.createOperator(MetaFeaturesOperator.class);
	    	Example metaFeatures = metaFeaturesOperator.apply(dataset).getExample(0);
	    	optimize(dataset, metaFeatures, knowledgeBase.getClassifiers(), Runtime.getRuntime().availableProcessors(), knowledgeBase, outStream, null);
	    }
	    else if (task.equals("construct")) {
	    	List<String[]> bounds = new LinkedList<String[]>();
	    	// Builds a classifier named "complex" from two fixed XML files. The same empty bounds
	    	// list is passed for both parameter lists, and it is constructed with no parameter
	    	// set.
	    	Classifier classifier = new Classifier("complex", Util.readFileAsString("/tmp/preprocess.xml"), Util.readFileAsString("/tmp/learn.xml"), bounds, bounds);
	    	construct(dataset, classifier, null, filename, outStream);
	    }
	    else {
	    	System.err.println("unknown task: " + task);
	    	printUsage();
	    }
	    

        // Reached for every task, including an unknown one, and it closes System.out as well when
        // no file was given.
        outStream.close();
	}
}
