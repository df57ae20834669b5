/* Stand-in for the RapidMiner host (not RapidMiner's code): a dialog that leads through steps with
 * Previous / Next / Finish / Cancel. Title and description are the GUI texts "gui.dialog.<key>.title" and
 * ".message"; the buttons follow the current step's canGoBack()/canProceed(), checked again on every
 * stateChanged. Closing the dialog disposes it. */
package com.rapidminer.gui.tools.dialogs.wizards;

import com.rapidminer.tools.I18N;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AbstractWizard extends JDialog implements ChangeListener {
	private static final long serialVersionUID = 1L;

	private final String i18nKey;
	private final List<WizardStep> steps = new ArrayList<WizardStep>();
	private int current;
	private final JLabel stepTitle = new JLabel();
	private final JLabel stepInfo = new JLabel();
	private final JPanel stepPanel = new JPanel(new BorderLayout());
	private final JButton previous = new JButton("< Previous");
	private final JButton next = new JButton("Next >");
	private final JButton finish = new JButton("Finish");

	public AbstractWizard(JFrame owner, String i18nKey, Object... args) {
		super(owner, I18N.getMessage(I18N.getGUIBundle(), "gui.dialog." + i18nKey + ".title", args));
		this.i18nKey = i18nKey;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		previous.addActionListener(e -> showStep(current - 1));
		next.addActionListener(e -> {
			WizardStep nextStep = steps.get(current + 1);
			if (steps.get(current).performLeavingAction() && nextStep.performEnteringAction())
				showStep(current + 1);
		});
		finish.addActionListener(e -> {
			if (steps.get(current).performLeavingAction())
				dispose();
		});
	}

	public void addStep(WizardStep step) {
		steps.add(step);
	}

	/** Lays out the dialog and shows the first step. */
	public void layoutDefault() {
		JLabel message = new JLabel("<html>" + I18N.getMessage(I18N.getGUIBundle(), "gui.dialog." + i18nKey + ".message") + "</html>");
		stepTitle.setFont(stepTitle.getFont().deriveFont(Font.BOLD, 14f));
		Box header = Box.createVerticalBox();
		header.add(message);
		header.add(Box.createVerticalStrut(10));
		header.add(stepTitle);
		header.add(stepInfo);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(previous);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(header, BorderLayout.PAGE_START);
		content.add(stepPanel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.PAGE_END);
		setContentPane(content);
		if (!steps.isEmpty() && steps.get(0).performEnteringAction())
			showStep(0);
		setSize(800, 600);
		setLocationRelativeTo(getOwner());
	}

	private void showStep(int index) {
		current = index;
		WizardStep step = steps.get(index);
		ResourceBundle bundle = I18N.getGUIBundle();
		String key = "gui.dialog." + i18nKey + "." + step.getI18nKey();
		stepTitle.setText("Step " + (index + 1) + " of " + steps.size() + ": " + I18N.getMessage(bundle, key + ".title"));
		String info = I18N.getMessageOrNull(bundle, key + ".info");
		stepInfo.setText(info == null ? "" : "<html>" + info + "</html>");
		stepPanel.removeAll();
		stepPanel.add(step.getComponent(), BorderLayout.CENTER);
		stepPanel.revalidate();
		stepPanel.repaint();
		updateButtons();
	}

	private void updateButtons() {
		WizardStep step = steps.get(current);
		boolean last = current == steps.size() - 1;
		previous.setEnabled(current > 0 && step.canGoBack());
		boolean proceed = step.canProceed();
		next.setEnabled(!last && proceed);
		finish.setEnabled(last && proceed);
	}

	/** Checks the current step's canGoBack()/canProceed() again. */
	@Override
	public void stateChanged(ChangeEvent e) {
		if (!steps.isEmpty())
			updateButtons();
	}
}
