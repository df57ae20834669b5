package de.dfki.madm.paren.gui.wizard;

import static de.dfki.madm.mlwizard.gui.WizardTest.find;
import static de.dfki.madm.mlwizard.gui.WizardTest.onEdt;
import static de.dfki.madm.mlwizard.gui.WizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rapidminer.gui.RapidMinerGUI;

import de.dfki.madm.mlwizard.gui.WizardTest;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class ParenWizardTest {

	@Test
	public void wizardBuildsTheChosenSystem() throws Exception {
		AutomaticSystemConstructionWizard wizard = WizardTest.openWizard(AutomaticSystemConstructionWizard.class, "Automatic System Construction...");
		JTextField location = onEdt(() -> find(wizard, JTextField.class, null));
		for (String refused : new String[] { "", "//Local/data/missing", "//Local/data/note" })
			assertFalse(refused, onEdt(() -> {
				location.setText(refused);
				return wizard.dataSetRepositoryLocationStep.canProceed();
			}));
		onEdt(() -> {
			location.setText("//Local/data/mixed");
			find(wizard, AbstractButton.class, "Next >").doClick();
			return null;
		});

		waitFor(() -> wizard.regressionWizardStep.canProceed());
		ClassifierTableModel regression = wizard.regressionWizardStep.getModel();
		assertEquals(6, regression.getRowCount());
		assertEquals(1, regression.getEvaluations().values().stream().filter(b -> b).count());
		onEdt(() -> {
			find(wizard, AbstractButton.class, "Select All").doClick();
			find(wizard, AbstractButton.class, "Next >").doClick();
			return null;
		});
		assertEquals(6, regression.getEvaluations().values().stream().filter(b -> b).count());

		// one evaluation at a time: the last row is still waiting when it is cancelled
		EvaluateTableModel evaluation = (EvaluateTableModel) onEdt(() -> find(wizard, JTable.class, null)).getModel();
		onEdt(() -> {
			((AbstractButton) evaluation.getValueAt(5, 4)).doClick();
			return null;
		});
		assertEquals("cancelled", evaluation.getValueAt(5, 3));
		waitFor(() -> evaluation.getValueAt(0, 3) instanceof String && evaluation.getValueAt(4, 3) instanceof String);
		double accuracy = Double.parseDouble((String) evaluation.getValueAt(4, 3));
		assertTrue(accuracy > 0 && accuracy <= 1);

		assertFalse(onEdt(() -> wizard.evaluateWizardStep.canProceed()));
		onEdt(() -> {
			((JRadioButton) evaluation.getValueAt(4, 5)).setSelected(true);
			return null;
		});
		assertTrue(onEdt(() -> wizard.evaluateWizardStep.canProceed()));
		RapidMinerGUI.getMainFrame().setTitle("");
		onEdt(() -> {
			find(wizard, AbstractButton.class, "Finish").doClick();
			return null;
		});
		assertFalse(wizard.isShowing());
		assertTrue(RapidMinerGUI.getMainFrame().getTitle().endsWith("process Process"));
	}
}
