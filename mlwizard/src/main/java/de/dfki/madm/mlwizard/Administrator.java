/*
 * Rebuilds the meta-learning knowledge base from scratch as a command-line program. main points
 * RapidMiner at its home directory, starts it in command-line mode and calls
 * recreateKnowledgeBase. That method reads every XRFF dataset in one folder into a new
 * KnowledgeBase and registers six learners. Each learner gets its parameter search ranges and its
 * precomputed per-dataset parameter and accuracy tables. Only after awaitTermination returns does
 * it write the knowledge base.
 */
package de.dfki.madm.mlwizard;

import com.rapidminer.RapidMiner;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.io.XrffExampleSource;
import com.rapidminer.operator.learner.bayes.NaiveBayes;
import com.rapidminer.operator.learner.functions.kernel.LibSVMLearner;
import com.rapidminer.operator.learner.functions.neuralnet.ImprovedNeuralNetLearner;
import com.rapidminer.operator.learner.lazy.KNNLearner;
import com.rapidminer.operator.learner.rules.RuleLearner;
import com.rapidminer.operator.learner.tree.DecisionTreeLearner;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.ParameterService;
import com.rapidminer.tools.XMLException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Administrator {

	public static void recreateKnowledgeBase()
			throws FileNotFoundException,
			OperatorCreationException,
			OperatorException, IOException,
			XMLException, InterruptedException {

		KnowledgeBase knowledgeBase = new KnowledgeBase();
		addDatasets("/ds/vanilla/meta-dataset/datasets", knowledgeBase, true);
		initClassifiers(knowledgeBase);
		// write is reached only after awaitTermination returns, and that wait is bounded by one
		// day.
		knowledgeBase.awaitTermination(1, TimeUnit.DAYS);
		knowledgeBase.write();
	}

	public static void main(String[] args) throws OperatorCreationException, OperatorException, FileNotFoundException, IOException, XMLException, InterruptedException {
		// The home parameter has to be set before RapidMiner.init, because init reads the
		// configured home when it loads its resources.
		ParameterService.setParameterValue("rapidminer.home", "/home/jdoe/Projekte/PaREn/rapidminer");
		RapidMiner.setExecutionMode(RapidMiner.ExecutionMode.COMMAND_LINE);
		RapidMiner.init();
		recreateKnowledgeBase();
		// Exiting explicitly ends the JVM even if worker threads started during the run are still
		// alive.
		System.exit(0);
	}

	public static void initClassifiers(KnowledgeBase knowledgeBase)
			throws IOException, XMLException, OperatorException, OperatorCreationException {

		// Both lists are cleared and refilled for every learner below, which is only possible
		// because the Classifier constructor copies them into its own lists. A numerical entry is
		// {qualified parameter key, "[lower;upper]"} and a nominal entry is {qualified parameter
		// key, comma-separated allowed values}.
		List<String[]> numericalParams = new LinkedList<String[]>();
		List<String[]> nominalParams = new LinkedList<String[]>();

		numericalParams.clear();
		numericalParams.add(new String[] { "SVM.gamma", "[0.0001;16.0]" });
		numericalParams.add(new String[] { "SVM.C", "[0.0001;4096.0]" });
		nominalParams.clear();
		addClassifier(new Classifier("SVM", LibSVMLearner.class, numericalParams, nominalParams),
				"/scratch/meta-dataset/SVM-parameters-ds.xrff",
				"/scratch/meta-dataset/SVM-accuracy-only.xrff",
				knowledgeBase);

		numericalParams.clear();
		nominalParams.clear();
		nominalParams.add(new String[] { "Naive Bayes.laplace_correction", "true,false" });
		addClassifier(new Classifier("Naive Bayes", NaiveBayes.class, numericalParams, nominalParams),
				"/scratch/meta-dataset/Naive Bayes-parameters-ds.xrff",
				"/scratch/meta-dataset/Naive Bayes-accuracy-only.xrff",
				knowledgeBase);

		numericalParams.clear();
		numericalParams.add(new String[] { "Neural Net.learning_rate", "[0.01;1.0]" });
		nominalParams.clear();
		nominalParams.add(new String[] { "Neural Net.decay", "true,false" });
		addClassifier(new Classifier("Neural Net", ImprovedNeuralNetLearner.class, numericalParams, nominalParams),
				"/scratch/meta-dataset/Neural Net-parameters-ds.xrff",
				"/scratch/meta-dataset/Neural Net-accuracy-only.xrff",
				knowledgeBase);

		numericalParams.clear();
		numericalParams.add(new String[] { "Decision Tree.minimal_size_for_split", "[2.0;100.0]" });
		numericalParams.add(new String[] { "Decision Tree.minimal_leaf_size", "[1.0;100.0]" });
		numericalParams.add(new String[] { "Decision Tree.minimal_gain", "[0.05;5.0]" });
		numericalParams.add(new String[] { "Decision Tree.maximal_depth", "[5.0;100.0]" });
		numericalParams.add(new String[] { "Decision Tree.confidence", "[0.05;0.5]" });
		nominalParams.clear();
		addClassifier(new Classifier("Decision Tree", DecisionTreeLearner.class, numericalParams, nominalParams),
				"/scratch/meta-dataset/Decision Tree-parameters-ds.xrff",
				"/scratch/meta-dataset/Decision Tree-accuracy-only.xrff",
				knowledgeBase);

		numericalParams.clear();
		numericalParams.add(new String[] { "k-NN.k", "[1;1000]" });
		nominalParams.clear();
		nominalParams.add(new String[] { "k-NN.weighted_vote", "true,false" });
		addClassifier(new Classifier("k-NN", KNNLearner.class, numericalParams, nominalParams),
				"/scratch/meta-dataset/k-NN-parameters-ds.xrff",
				"/scratch/meta-dataset/k-NN-accuracy-only.xrff",
				knowledgeBase);

		numericalParams.clear();
		numericalParams.add(new String[] { "Rule Induction.sample_ratio", "[0.1;1.0]" });
		numericalParams.add(new String[] { "Rule Induction.minimal_prune_benefit", "[0.1;1.0]" });
		numericalParams.add(new String[] { "Rule Induction.pureness", "[0.1;0.9]" });
		nominalParams.clear();
		nominalParams.add(new String[] { "Rule Induction.criterion", "information_gain,accuracy" });
		addClassifier(new Classifier("Rule Induction", RuleLearner.class, numericalParams, nominalParams),
				"/scratch/meta-dataset/Rule Induction-parameters-ds.xrff",
				"/scratch/meta-dataset/Rule Induction-accuracy-only.xrff",
				knowledgeBase);
	}

	/**
	 * Loads both tables from XRFF files and then registers the classifier with the knowledge base.
	 * Each file must contain a "dataset" attribute, because both setters make it the ID attribute,
	 * and a missing or unreadable file surfaces as an exception from the reader.
	 */
	public static void addClassifier(Classifier classifier, String parametersFile, String accuraciesFile, KnowledgeBase knowledgeBase)
			throws OperatorCreationException, OperatorException, IOException, XMLException {

		classifier.setParameters(parametersFile);
		classifier.setAccuracies(accuraciesFile);
		knowledgeBase.addClassifier(classifier, true);
	}

	/**
	 * Adds one dataset per XRFF file directly inside folder, without descending into subfolders.
	 * The folder must exist and be a directory, since listFiles returns null otherwise; store is
	 * passed through unchanged to addDataset.
	 */
	public static void addDatasets(String folder, KnowledgeBase knowledgeBase, boolean store)
			throws OperatorCreationException, OperatorException, FileNotFoundException, IOException, XMLException, InterruptedException {

		// One reader operator is reused, and only its data_file parameter changes per file.
		XrffExampleSource reader = OperatorService.createOperator(XrffExampleSource.class);
		for (File file : new File(folder).listFiles()) {
			// Only the all-lowercase and all-uppercase extensions are matched, so a mixed-case
			// name such as "a.Xrff" is skipped.
			if (file.isFile() && (file.getName().endsWith(".xrff") || file.getName().endsWith(".XRFF"))) {
				reader.setParameter("data_file", file.getAbsolutePath());
				// Drops the last five characters, the extension, so "iris.xrff" becomes the
				// dataset name "iris".
				String name = file.getName().substring(0, file.getName().length() - 5);
				ExampleSet dataset = reader.read();
				Logger.getAnonymousLogger().log(Level.INFO, name);
				knowledgeBase.addDataset(dataset, name, store);
			}
		}
	}
}
