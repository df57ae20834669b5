/*
 * Starts the RapidMiner GUI with the plug-in once per JVM, fills a temporary repository, and
 * clicks through the Classifier Recommender wizard as a user would. All Swing access runs on the
 * event dispatch thread through onEdt, and waitFor polls a condition there. all and find locate
 * components in the window tree. chooseData and evaluateAndLoad each drive single steps and take
 * the step's canProceed check as a callable.
 */
package de.dfki.madm.mlwizard.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.RapidMinerGUI;
import com.rapidminer.operator.SimpleResultObject;
import com.rapidminer.tools.ParameterService;

import de.dfki.madm.mlwizard.TestData;
import de.dfki.madm.mlwizard.Util;
import de.dfki.madm.mlwizard.cli.CommandLineInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Test;

/** The host started with the plug-in; its wizard driven as a user would, under Xvfb. */
public class WizardTest {

	/** The components of the class below the container, depth first. */
	public static <T extends Component> List<T> all(Container container, Class<T> clazz) {
		// The search is preorder: a matching container is added and then searched too, so nested
		// matches follow their parent.
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (clazz.isInstance(component))
				found.add(clazz.cast(component));
			if (component instanceof Container)
				found.addAll(all((Container) component, clazz));
		}
		return found;
	}

	/** The first component of the class below the container whose text (if a button) is the given one. */
	public static <T extends Component> T find(Container container, Class<T> clazz, String text) {
		// When a text is given, every candidate is cast to AbstractButton, so clazz must then be a
		// button type; a null text returns the first component of the class.
		for (T component : all(container, clazz))
			if (text == null || text.equals(((AbstractButton) component).getText()))
				return component;
		return null;
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda, because a
		// lambda cannot assign to locals.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		// invokeAndWait blocks until the call has run and throws an Error if used on the event
		// dispatch thread itself, so these helpers must be called from the test thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		// An exception from the call is rethrown on the test thread, so failures inside the GUI
		// stay visible to JUnit.
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// This makes up to 1200 checks 100 ms apart, about two minutes; the final assert checks
		// once more, so a timeout fails the test.
		for (int i = 0; i < 1200 && !onEdt(condition); i++)
			Thread.sleep(100);
		assertTrue(onEdt(condition));
	}

	/** Opens the wizard of the Tools menu entry of the host started with the plug-in. */
	public static <T extends Window> T openWizard(Class<T> wizardClass, String menuEntry) throws Exception {
		// The host and its repository are set up only on the first call, and later calls reuse the
		// running main frame.
		if (RapidMinerGUI.getMainFrame() == null) {
			ParameterService.setParameterValue("rapidminer.repository.folder", Files.createTempDirectory("repository").toString());
			RapidMinerGUI.main(new String[0]);
			Util.writeToRepository(CommandLineInterface.read(TestData.example("query_mixed.xrff")), "//Local/data/mixed");
			// The note is not an example set, which gives chooseData an entry it must refuse.
			Util.writeToRepository(new SimpleResultObject("note", "no example set"), "//Local/data/note");
		}
		onEdt(() -> {
			for (int i = 0; i < RapidMinerGUI.getMainFrame().getToolsMenu().getItemCount(); i++)
				if (RapidMinerGUI.getMainFrame().getToolsMenu().getItem(i).getText().equals(menuEntry))
					RapidMinerGUI.getMainFrame().getToolsMenu().getItem(i).doClick();
			return null;
		});
		// Returns null if no window of the class is showing yet.
		return onEdt(() -> {
			for (Window window : Window.getWindows())
				if (wizardClass.isInstance(window) && window.isShowing())
					return wizardClass.cast(window);
			return null;
		});
	}

	@Test
	public void repositoryRoundTrip() throws Exception {
		openWizard(AutomaticSystemConstructionWizard.class, "Classifier Recommender...").dispose();
		ExampleSet read = Util.readFromRepository("//Local/data/mixed", ExampleSet.class);
		assertEquals("class", read.getAttributes().getLabel().getName());
	}

	/** Step 1: refuses an empty location, a missing entry and one that is no example set; goes on with one. */
	public static void chooseData(Window wizard, Callable<Boolean> canProceed) throws Exception {
		JTextField location = onEdt(() -> find(wizard, JTextField.class, null));
		// Each of these must leave the step unable to proceed: empty text, a missing entry, and an
		// entry that is not an example set.
		for (String refused : new String[] { "", "//Local/data/missing", "//Local/data/note" })
			assertFalse(refused, onEdt(() -> {
				location.setText(refused);
				return canProceed.call();
			}));
		onEdt(() -> {
			location.setText("//Local/data/mixed");
			find(wizard, AbstractButton.class, "Next >").doClick();
			return null;
		});
	}

	/**
	 * Step 3, all six evaluated one at a time: cancels the last row, still waiting then, waits for the
	 * others, loads one and finishes; the process then stands in the main window.
	 */
	public static void evaluateAndLoad(Window wizard, TableModel evaluation, int load, Callable<Boolean> canProceed) throws Exception {
		onEdt(() -> {
			((AbstractButton) evaluation.getValueAt(5, 4)).doClick();
			return null;
		});
		assertEquals("cancelled", evaluation.getValueAt(5, 3));
		// A row's status becomes a String holding the accuracy once it is done, and rows 0 and 4
		// are the ones waited for.
		waitFor(() -> evaluation.getValueAt(0, 3) instanceof String && evaluation.getValueAt(4, 3) instanceof String);
		double accuracy = Double.parseDouble((String) evaluation.getValueAt(load, 3));
		assertTrue(accuracy > 0 && accuracy <= 1);

		assertFalse(onEdt(canProceed));
		onEdt(() -> {
			((JRadioButton) evaluation.getValueAt(load, 5)).setSelected(true);
			return null;
		});
		assertTrue(onEdt(canProceed));
		// The title is cleared so that the check below sees only the title set after Finish.
		RapidMinerGUI.getMainFrame().setTitle("");
		onEdt(() -> {
			find(wizard, AbstractButton.class, "Finish").doClick();
			return null;
		});
		assertFalse(wizard.isShowing());
		assertTrue(RapidMinerGUI.getMainFrame().getTitle().endsWith("process Process"));
	}

	@Test
	public void wizardBuildsTheChosenProcess() throws Exception {
		AutomaticSystemConstructionWizard wizard = openWizard(AutomaticSystemConstructionWizard.class, "Classifier Recommender...");
		chooseData(wizard, () -> wizard.dataSetRepositoryLocationStep.canProceed());

		waitFor(() -> wizard.regressionWizardStep.canProceed());
		RegressionTableModel regression = wizard.regressionWizardStep.getModel();
		// Before Select All one classifier is marked for evaluation; afterwards all six are.
		assertEquals(1, regression.getIfEvaluate().size());
		onEdt(() -> {
			find(wizard, AbstractButton.class, "Select All").doClick();
			find(wizard, AbstractButton.class, "Next >").doClick();
			return null;
		});
		assertEquals(6, regression.getIfEvaluate().size());

		TableModel evaluation = onEdt(() -> find(wizard, JTable.class, null)).getModel();
		assertTrue(evaluation instanceof EvaluateTableModel);
		evaluateAndLoad(wizard, evaluation, 0, () -> wizard.evaluateWizardStep.canProceed());
	}
}
