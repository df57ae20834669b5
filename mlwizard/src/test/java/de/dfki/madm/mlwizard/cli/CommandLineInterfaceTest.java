/*
 * Drives the command line through CommandLineInterface.main with a dataset path, a task name and
 * an outfile, and checks what each task writes: meta-features, a ranked recommendation, an
 * evaluation with parameters, and process XML from construct and from the scripted wizard, which
 * is then actually run. It also calls optimize directly with a classifier that cannot learn the
 * data, and checks the messages for an unknown task and for a missing task argument.
 */
package de.dfki.madm.mlwizard.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rapidminer.Process;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.learner.functions.LinearRegression;
import com.rapidminer.tools.OperatorService;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.KnowledgeBase;
import de.dfki.madm.mlwizard.TestData;
import de.dfki.madm.mlwizard.metafeatures.MetaFeaturesOperator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class CommandLineInterfaceTest {

	private static final String DATA = TestData.example("query_numeric.xrff");

	/** Runs the task with an outfile and gives the outfile's lines. */
	private static List<String> run(String data, String task) throws Exception {
		// The task name becomes the temp file prefix, which File.createTempFile requires to be at
		// least three characters long.
		File out = File.createTempFile(task, ".txt");
		CommandLineInterface.main(new String[] { data, task, out.getPath() });
		return Files.readAllLines(out.toPath());
	}

	/**
	 * A result row holds the index in brackets padded to two places, a space, an 18-character name
	 * field, a space, then the accuracy with two decimals or <not evaluated>; in "[ 0] Linear
	 * Regression  <not evaluated>" the accuracy starts at offset 24.
	 */
	private static final String ROW = "\\[ ?\\d+\\] .{18} (\\d\\.\\d\\d|<not evaluated>)";

	@Test
	public void metafeatures() throws Exception {
		File out = File.createTempFile("metafeatures", ".xrff");
		CommandLineInterface.main(new String[] { DATA, "metafeatures", out.getPath() });
		ExampleSet metaFeatures = CommandLineInterface.read(out.getPath());
		assertEquals(1, metaFeatures.size());
		assertEquals(60, metaFeatures.getExample(0).getValue(metaFeatures.getAttributes().get("examples")), 0);
	}

	@Test
	public void recommendListsEveryClassifierBestFirst() throws Exception {
		List<String> lines = run(TestData.example("query_mixed.xrff"), "recommend");
		assertEquals(6, lines.size());
		for (int i = 0; i < lines.size(); i++) {
			assertTrue(lines.get(i), lines.get(i).matches(ROW));
			if (i > 0)
				assertTrue(Double.parseDouble(lines.get(i - 1).substring(24)) >= Double.parseDouble(lines.get(i).substring(24)));
		}
	}

	@Test
	public void evaluateGivesAccuracyAndParameters() throws Exception {
		List<String> lines = run(DATA, "evaluate");
		// Evaluate output mixes result rows with parameter lines, so only the lines matching ROW
		// are counted.
		long classifiers = lines.stream().filter(line -> line.matches(ROW)).count();
		assertEquals(6, classifiers);
		// A parameter line holds the qualified name, spaces and the value, which for SVM.C may be
		// written in exponent form.
		assertTrue(lines.stream().anyMatch(line -> line.trim().matches("SVM\\.C +[\\d.E-]+")));
		assertTrue(lines.stream().anyMatch(line -> line.trim().matches("Naive Bayes\\.laplace_correction +(true|false)")));
	}

	@Test
	public void evaluateReportsAFailedClassifier() throws Exception {
		ExampleSet dataset = CommandLineInterface.read(DATA);
		List<String[]> none = new LinkedList<String[]>();
		Classifier regression = new Classifier("Linear Regression", LinearRegression.class, none, none);
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		try {
			// stderr is captured to catch the failure message and restored in finally, so later
			// tests print normally even if optimize throws.
			System.setErr(new PrintStream(err));
			CommandLineInterface.optimize(dataset, OperatorService.createOperator(MetaFeaturesOperator.class).apply(dataset).getExample(0),
					List.of(regression), 1, KnowledgeBase.read(), new PrintStream(out), null);
		} finally {
			System.setErr(stderr);
		}
		// linear regression cannot learn a nominal class
		assertTrue(out.toString().startsWith("[ 0] Linear Regression  <not evaluated>"));
		assertTrue(err.toString().contains("Cannot handle"));
	}

	private static void assertRunnable(List<String> xml) throws Exception {
		// The output lines together form one process document, and it counts as runnable when
		// running it on empty input yields a Model.
		Process process = new Process(String.join("\n", xml));
		assertNotNull(process.run(new IOContainer()).get(Model.class));
	}

	@Test
	public void constructChainsTheTemplates() throws Exception {
		// REPLACE_EXISTING lets each copy overwrite one left by an earlier run instead of failing.
		for (String template : new String[] { "preprocess.xml", "learn.xml" })
			Files.copy(Paths.get(TestData.example(template)), Paths.get("/tmp", template), StandardCopyOption.REPLACE_EXISTING);
		List<String> xml = run(DATA, "construct");
		assertTrue(String.join("", xml).contains("name=\"Pre-Processing\""));
		assertRunnable(xml);
	}

	@Test
	public void wizardBuildsTheChosenSystem() throws Exception {
		InputStream in = System.in;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		try {
			// The scripted answers are an empty line, then 0,x, whose x must be reported as no
			// number, and then 0.
			System.setIn(new ByteArrayInputStream("\n0,x\n0\n".getBytes()));
			System.setErr(new PrintStream(err));
			List<String> xml = run(DATA, "wizard");
			assertTrue(err.toString().contains("No number: x"));
			assertRunnable(xml);
		} finally {
			System.setIn(in);
			System.setErr(stderr);
		}
	}

	@Test
	public void wrongUse() throws Exception {
		PrintStream stderr = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		try {
			System.setErr(new PrintStream(err));
			run(DATA, "guess");
		} finally {
			System.setErr(stderr);
		}
		assertTrue(err.toString().contains("unknown task: guess"));

		// The missing-task case runs in a child JVM on the same class path, because the test
		// checks its exit status of 255 as well as its usage text.
		java.lang.Process java = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), CommandLineInterface.class.getName(), DATA)
				.redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot block the child, and
		// redirectErrorStream puts the usage text into that one stream.
		String usage = new String(java.getInputStream().readAllBytes());
		assertEquals(255, java.waitFor());
		assertTrue(usage.contains("<dataset> <task> [outfile]"));
	}
}
