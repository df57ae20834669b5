/*
 * Builds a table from the regression step's predictions and their per-row evaluate flags, and
 * starts the evaluator on the ticked classifiers as soon as the step is entered. The evaluator
 * reports progress through setComputing and setPerformance, which are forwarded to the table
 * model. Row ids are mapped to classifier names so that the table can cancel a single evaluation
 * by id. On leaving, the selected classifier's parameter set from the evaluation results is built
 * into a process in the main window.
 */
package de.dfki.madm.paren.gui.wizard;

import com.rapidminer.Process;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.RapidMinerGUI;
import com.rapidminer.gui.tools.dialogs.wizards.WizardStep;
import com.rapidminer.operator.meta.ParameterSet;
import com.rapidminer.operator.performance.PerformanceVector;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.KnowledgeBase;
import de.dfki.madm.mlwizard.functionality.Evaluator;
import de.dfki.madm.mlwizard.functionality.SystemConstructor;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The last step: evaluates the classifiers ticked in the regression step and builds the process of
 * the one the user loads.
 */
class EvaluateWizardStep extends WizardStep implements Evaluator.EvaluationListener {

	private RegressionWizardStep regressionWizardStep;
	private AutomaticSystemConstructionWizard wizard;
	private JPanel mainPanel;
	private EvaluateTableModel model;
	private Evaluator evaluator;
	/**
	 * Filled by evaluate when the step is entered. A classifier with no entry here counts as not
	 * optimized in performLeavingAction.
	 */
	private Map<Classifier, ParameterSet> results;

	/** Row id of each classifier name, for cancelling by id. */
	private HashMap<Double, String> classifierNames = new HashMap<>();

	public EvaluateWizardStep(String i18nKey, RegressionWizardStep regressionWizardStep, AutomaticSystemConstructionWizard parent) {
		super(i18nKey);
		this.regressionWizardStep = regressionWizardStep;
		this.wizard = parent;
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		evaluator = new Evaluator();
	}

	/**
	 * The evaluations start when this step is entered, so going back is disallowed.
	 */
	@Override
	protected boolean canGoBack() {
		return false;
	}

	@Override
	protected boolean canProceed() {
		// Proceeding needs the table model built on entering and one row selected in it.
		return model != null && model.isOneSelected();
	}

	@Override
	protected JComponent getComponent() {
		return mainPanel;
	}

	/**
	 * The regression models are the knowledge base that holds the classifiers.
	 */
	private KnowledgeBase getKnowledgeBase() {
		// The regression models object loaded by the regression step must also implement
		// KnowledgeBase, or this cast throws ClassCastException.
		return (KnowledgeBase) regressionWizardStep.caseBaseRegressionModels;
	}

	@Override
	protected boolean performEnteringAction() {
		JTable table = new JTable();
		ExampleSet predictions = regressionWizardStep.getModel().getPredictions();
		HashMap<Double, Boolean> evaluate = regressionWizardStep.getModel().getEvaluations();
		model = new EvaluateTableModel(predictions, table, evaluate, this);
		model.addChangeListener(wizard);
		table.setModel(model);

		// The panel is cleared first, so entering the step again replaces the result panel instead
		// of adding a second one.
		mainPanel.removeAll();
		mainPanel.add(RegressionWizardStep.createResultPanel(table, regressionWizardStep.getDataSet(), null));
		// Columns are looked up by their header names, so these names must match the ones
		// EvaluateTableModel reports, or JTable throws.
		table.getColumn("Actual Accuracy").setCellRenderer(model.new JTableComponentRenderer());
		table.getColumn("Load").setCellRenderer(model.new JTableComponentRenderer());
		table.getColumn("Load").setCellEditor(model.new AbstractButtonEditor(new JCheckBox()));
		table.getColumn("Cancel").setCellRenderer(model.new JTableComponentRenderer());
		table.getColumn("Cancel").setCellEditor(model.new AbstractButtonEditor(new JCheckBox()));

		try {
			Vector<Classifier> classifiers = new Vector<>();
			for (Example example : predictions) {
				String name = example.getNominalValue(predictions.getAttributes().get("classifier"));
				// Every row's name is recorded, ticked or not, under the example id that the
				// evaluate map and cancelThread also use.
				classifierNames.put(example.getId(), name);
				// A row id missing from the evaluate map unboxes null and throws, and the catch
				// below reports that to the wizard.
				if (evaluate.get(example.getId()))
					classifiers.add(getKnowledgeBase().getClassifier(name));
			}
			// Only the first meta-feature example is passed, the same one Regressioner fed to the
			// regression models.
			results = evaluator.evaluate(classifiers, regressionWizardStep.getFeatureSet().getExample(0), getKnowledgeBase(),
					regressionWizardStep.getDataSet(), regressionWizardStep.getNThreads(), this);
		} catch (Exception e) {
			wizard.exception(e);
		}
		// Returns true even after a failure, so the step still shows its table.
		return true;
	}

	@Override
	public void setComputing(String classifier) {
		model.setComputing(classifier);
	}

	@Override
	public void setPerformance(String classifier, PerformanceVector performanceVector) {
		model.setPerformance(classifier, performanceVector);
	}

	public void cancelThread(Double id) {
		// Turns the table's row id into the classifier name that the evaluator tracks threads by.
		evaluator.cancelThread(classifierNames.get(id));
	}

	public void stopThreads() {
		evaluator.cancelThreads();
	}

	/**
	 * Builds the process of the chosen classifier, with its optimized parameters, into the main
	 * window; a classifier that was not optimized only after the user agrees.
	 */
	@Override
	protected boolean performLeavingAction() {
		String classifierName = model.getSelectedSystemName();
		if (classifierName == null) {
			return false;
		}
		Classifier classifier = getKnowledgeBase().getClassifier(classifierName);
		ParameterSet parameterSet = results.get(classifier);
		// A null parameter set means the classifier has no optimized result. If the user agrees,
		// the null is passed on to createProcess.
		if (parameterSet == null && JOptionPane.showConfirmDialog(wizard,
				"The selected classifier was not optimized. Do you want to create an unoptimized process?",
				"Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return false;
		}
		try {
			Process process = SystemConstructor.createProcess(classifier, parameterSet, wizard.getDataSetRepositoryLocation(), false);
			RapidMinerGUI.getMainFrame().setProcess(process, true);
		} catch (Exception e) {
			// On any failure the error is reported and the wizard stays on this step.
			wizard.exception(e);
			return false;
		}
		return true;
	}
}
