/* Stand-in for the RapidMiner host (not RapidMiner's code): one step of a wizard. Its title and info are
 * the GUI texts "gui.dialog.<wizard key>.<step key>.title" and ".info". */
package com.rapidminer.gui.tools.dialogs.wizards;

import javax.swing.JComponent;

public abstract class WizardStep {
	private final String i18nKey;

	public WizardStep(String i18nKey) {
		this.i18nKey = i18nKey;
	}

	public String getI18nKey() {
		return i18nKey;
	}

	protected abstract boolean canProceed();

	protected abstract boolean canGoBack();

	/** The step's view; the wizard asks for it once each time the step is shown. */
	protected abstract JComponent getComponent();

	/** Called before the step is shown; false keeps the wizard where it is. */
	protected boolean performEnteringAction() {
		return true;
	}

	/** Called before the wizard moves on or finishes; false keeps the wizard at this step. */
	protected boolean performLeavingAction() {
		return true;
	}
}
