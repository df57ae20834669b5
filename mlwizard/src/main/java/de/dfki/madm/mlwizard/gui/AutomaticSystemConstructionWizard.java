/*
 * Dialog that leads the user from picking a dataset in the repository, through a regression step,
 * to an evaluation step. The knowledge base is read once in the constructor and shared with the
 * steps through getKnowledgeBase. The dataset is read on demand by readDataSet and cached for
 * getDataSet. exception is the shared error path, and dispose stops any evaluation threads before
 * closing.
 */
package de.dfki.madm.mlwizard.gui;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.RapidMinerGUI;
import com.rapidminer.gui.tools.dialogs.wizards.AbstractWizard;
import com.rapidminer.gui.tools.dialogs.wizards.dataimport.RepositoryLocationSelectionWizardStep;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.io.RepositorySource;
import com.rapidminer.repository.Entry;
import com.rapidminer.repository.RepositoryLocation;
import com.rapidminer.tools.OperatorService;

import de.dfki.madm.mlwizard.KnowledgeBase;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AutomaticSystemConstructionWizard extends AbstractWizard {
	private static final long serialVersionUID = -9216872460213893764L;

	public RepositoryLocationSelectionWizardStepOwn dataSetRepositoryLocationStep;
	public RegressionWizardStep regressionWizardStep;
	public EvaluateWizardStep evaluateWizardStep;
	private KnowledgeBase knowledgeBase;
	private ExampleSet dataset;

	public AutomaticSystemConstructionWizard(String key, Object... i18nArgs) {
		super(RapidMinerGUI.getMainFrame(), key, i18nArgs);

		// If reading fails, the wizard is disposed and no steps are added, so the step fields stay
		// null.
		try {
			knowledgeBase = KnowledgeBase.read();
		} catch (IOException e) {
			exception(e);
			return;

		}
		dataSetRepositoryLocationStep = new RepositoryLocationSelectionWizardStepOwn("data", this, null);
		addStep(dataSetRepositoryLocationStep);

		regressionWizardStep = new RegressionWizardStep("regression", this);
		addStep(regressionWizardStep);

		// The evaluation step gets the regression step so it can read its results; steps appear in
		// the order they are added.
		evaluateWizardStep = new EvaluateWizardStep("evaluate", regressionWizardStep, this);
		addStep(evaluateWizardStep);

		layoutDefault();
	}

	public KnowledgeBase getKnowledgeBase() {
		return knowledgeBase;
	}

	/**
	 * Null until readDataSet has run.
	 */
	public ExampleSet getDataSet() {
		return dataset;
	}

	public String getDataSetRepositoryLocation() {
		return dataSetRepositoryLocationStep.getRepositoryLocation();
	}

	/**
	 * Uses a standalone reader outside any process, pointed at the location chosen in the first
	 * step; each call replaces the cached dataset.
	 */
	public ExampleSet readDataSet() throws OperatorCreationException,
			OperatorException {
		RepositorySource repositorySource = OperatorService
				.createOperator(RepositorySource.class);
		repositorySource.setParameter("repository_entry",
				dataSetRepositoryLocationStep.getRepositoryLocation());
		dataset = (ExampleSet) repositorySource.read();
		return dataset;
	}

	/**
	 * Lets the wizard proceed only when the chosen location names an existing repository entry
	 * whose type equals the one given at construction; the wizard passes "data".
	 */
	class RepositoryLocationSelectionWizardStepOwn extends
			RepositoryLocationSelectionWizardStep {
		private String type;

		public RepositoryLocationSelectionWizardStepOwn(String type, AbstractWizard parent,
				String initialValue) {
			super(parent, initialValue);
			this.type = type;
		}
		

		@Override
		protected boolean canProceed() {
			try {
				String repositoryLocation = getRepositoryLocation();
				if (repositoryLocation.isEmpty()) {
					return false;
				}
				// Lookup errors go to the wizard's exception handler, which closes the wizard,
				// instead of merely blocking the step.
				Entry entry = new RepositoryLocation(getRepositoryLocation()).locateEntry();
				if (entry == null) {
					return false;
				}
				return entry.getType().equals(type);
			} catch (Exception e) {
				AutomaticSystemConstructionWizard.this.exception(e);
				return false;
			}
		}

	}

	@Override
	public void dispose() {
		// Null when the constructor stopped early after a failed knowledge base read.
		if (evaluateWizardStep != null) {
			evaluateWizardStep.stopThreads();
		}
		System.gc();
		super.dispose();
	}
	
	/**
	 * Prints the stack trace, shows the error in a dialog owned by a new frame, then disposes the
	 * whole wizard.
	 */
	public void exception(Exception e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(new JFrame(), e, "Error", JOptionPane.ERROR_MESSAGE);
		dispose();
	}
}
