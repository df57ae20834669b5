/*
 * Final wizard step: it evaluates the classifiers ticked in the regression step, shows measured
 * accuracy next to the predictions, and turns the chosen classifier into a process in the main
 * window. Entering rebuilds the table and model and starts the evaluator, which reports into the
 * model. Leaving reads the selected row, looks up the parameter set the evaluator returned for it,
 * and builds the process with SystemConstructor. Once the process is set, the step listens for the
 * main frame regaining focus a single time to arrange its operators.
 */
package de.dfki.madm.mlwizard.gui;

import com.rapidminer.Process;
import com.rapidminer.gui.RapidMinerGUI;
import com.rapidminer.gui.tools.dialogs.wizards.WizardStep;
import com.rapidminer.operator.meta.ParameterSet;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.functionality.Evaluator;
import de.dfki.madm.mlwizard.functionality.Regressioner;
import de.dfki.madm.mlwizard.functionality.SystemConstructor;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

class EvaluateWizardStep extends WizardStep implements WindowFocusListener {

	private RegressionWizardStep regressionWizardStep;
	
	private JPanel mainPanel;
	private AutomaticSystemConstructionWizard wizard;
	private EvaluateTableModel model;
	private Map<Classifier, ParameterSet> results;
	private Evaluator evaluator;
	
	public EvaluateWizardStep(String i18nKey, RegressionWizardStep regressionWizardStep, AutomaticSystemConstructionWizard parent) {
		super(i18nKey);
		this.regressionWizardStep = regressionWizardStep;
		this.wizard = parent;
		
		mainPanel  = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		evaluator = new Evaluator();
	}

	@Override
	protected boolean canGoBack() {
		return false;
	}

	@Override
	protected boolean canProceed() {
		
		// The model is null only before the step is first entered; proceeding needs a selected
		// load button.
		return (model != null && model.isOneSelected());
	}

	@Override
	protected JComponent getComponent() {
		return mainPanel;
	}
	
	@Override
	public boolean performEnteringAction() {
		// The table is rebuilt on each entry so it reflects the current regression result and
		// choices; the model must exist first, because it is passed to the evaluator as its
		// listener.
		initDialog();
		
		try {
			Vector<Classifier> classifiers = new Vector<Classifier>();
			// Names come from the regression step's list of classifiers to evaluate and are
			// resolved through the shared knowledge base.
			for (String classifierName : regressionWizardStep.getModel().getIfEvaluate()) {
				classifiers.add(wizard.getKnowledgeBase().getClassifier(classifierName));
			}
			
			// Evaluation uses the first meta-feature example, the dataset the wizard read and the
			// thread count from the regression step; the returned map is what performLeavingAction
			// checks per classifier.
			results = evaluator.evaluate(classifiers, regressionWizardStep.getModel().getRegressionResult().metaFeatures.getExample(0), wizard.getKnowledgeBase(), wizard.getDataSet(), regressionWizardStep.getNThreads(), model);
		} catch (Exception e) {
			wizard.exception(e);
		}
		
		// Errors are reported through the wizard, which closes it, yet the method still returns
		// true.
		return true;
	}
	
	@Override
	public boolean performLeavingAction() {
		String classifierName = model.getSelectedClassifierName();
		if (classifierName == null) {
			return false;
		}
		
		Classifier classifier = wizard.getKnowledgeBase().getClassifier(classifierName);
	    
	    ParameterSet parameterSet = null;
	    // A classifier with no entry in results has no optimized parameters; if the user confirms,
	    // the process is built with null, keeping the operators' own settings.
	    if (! results.containsKey(classifier)) {
	    	String msg = "The selected classifier was not optimized. Do you want to create an unoptimized process?";
	    	if (javax.swing.JOptionPane.showConfirmDialog(wizard, msg, "Confirmation", javax.swing.JOptionPane.YES_NO_OPTION)  != javax.swing.JOptionPane.YES_OPTION) {
				return false;
			}
	    	
	    } else 
	    	parameterSet = results.get(classifier);
		
		try {
			// The process reads from the repository location chosen in the first step, never from
			// an XRFF file.
			Process process = SystemConstructor.createProcess(wizard.getKnowledgeBase().getClassifier(classifierName), parameterSet, wizard.getDataSetRepositoryLocation(), false);
			
			// The next time the main frame regains focus, its operators are arranged.
			RapidMinerGUI.getMainFrame().addWindowFocusListener(this);
			RapidMinerGUI.getMainFrame().setProcess(process, true);
		} catch (Exception e) {
			wizard.exception(e);
			return false;
		}
		
		return true;
	}

	
	void initDialog() {
		JTable table = new JTable();
		
		Regressioner.RegressionResult regressionResult = regressionWizardStep.getModel().getRegressionResult();
		HashMap<String, Boolean> evaluate = regressionWizardStep.getModel().getEvaluate();
		model = new EvaluateTableModel(regressionResult, table, evaluate, evaluator);
		model.addChangeListener(wizard);
		table.setModel(model);
		
		mainPanel.removeAll();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		mainPanel.add(RegressionWizardStep.createResultPanel(table, wizard.getDataSet(), regressionWizardStep));
		
	    TableColumnModel dstTCM = table.getColumnModel();
		TableColumnModel srcTCM = regressionWizardStep.getTable().getColumnModel();
		// Only the first four columns, which both tables share, copy the regression table's
		// current widths.
		for (int i = 0; i < 4; i++) {
			dstTCM.getColumn(i).setPreferredWidth(srcTCM.getColumn(i).getWidth());
		}
		
		// Columns are found by header name, so these strings must match the model's column names;
		// renderers draw the widgets and editors pass clicks to the buttons.
		table.getColumn("Actual Accuracy").setCellRenderer(model.new JTableComponentRenderer());
		
		table.getColumn("Load").setCellRenderer(model.new JTableComponentRenderer());
		table.getColumn("Load").setCellEditor(model.new AbstractButtonEditor(new JCheckBox()));
		
		table.getColumn("Cancel").setCellRenderer(model.new JTableComponentRenderer());
		table.getColumn("Cancel").setCellEditor(model.new AbstractButtonEditor(new JCheckBox()));
	}

	/**
	 * Called from the wizard's dispose to stop evaluations that are still running.
	 */
	public void stopThreads() {
		evaluator.cancelThreads();
	}
	
	@Override
	public void windowGainedFocus(WindowEvent e) {
		// Runs the renderer's arrange action once, then removes the listener so later focus
		// changes leave the layout alone.
		RapidMinerGUI.getMainFrame().getProcessPanel().getProcessRenderer().ARRANGE_OPERATORS_ACTION.actionPerformed(null);		
		RapidMinerGUI.getMainFrame().removeWindowFocusListener(this);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
