/*
 * Drives the system construction wizard step by step: choose data, wait until the regression step
 * lists six classifiers with one preselected, select all and move on, then check the evaluation
 * table and evaluate and load the result.
 */
package de.dfki.madm.paren.gui.wizard;

import static de.dfki.madm.mlwizard.gui.WizardTest.find;
import static de.dfki.madm.mlwizard.gui.WizardTest.onEdt;
import static de.dfki.madm.mlwizard.gui.WizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dfki.madm.mlwizard.gui.WizardTest;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Test;

public class ParenWizardTest {

	@Test
	public void wizardBuildsTheChosenSystem() throws Exception {
		AutomaticSystemConstructionWizard wizard = WizardTest.openWizard(AutomaticSystemConstructionWizard.class, "Automatic System Construction...");
		WizardTest.chooseData(wizard, () -> wizard.dataSetRepositoryLocationStep.canProceed());

		waitFor(() -> wizard.regressionWizardStep.canProceed());
		ClassifierTableModel regression = wizard.regressionWizardStep.getModel();
		assertEquals(6, regression.getRowCount());
		// Counts the classifiers marked for evaluation.
		assertEquals(1, regression.getEvaluations().values().stream().filter(b -> b).count());
		// The clicks run on the Swing event thread, with Select All coming before Next.
		onEdt(() -> {
			find(wizard, AbstractButton.class, "Select All").doClick();
			find(wizard, AbstractButton.class, "Next >").doClick();
			return null;
		});
		// The model fetched earlier now has all six classifiers marked.
		assertEquals(6, regression.getEvaluations().values().stream().filter(b -> b).count());

		TableModel evaluation = onEdt(() -> find(wizard, JTable.class, null)).getModel();
		assertTrue(evaluation instanceof EvaluateTableModel);
		WizardTest.evaluateAndLoad(wizard, evaluation, 4, () -> wizard.evaluateWizardStep.canProceed());
	}
}
