/* Stand-in for the RapidMiner host (not RapidMiner's code): a wizard step where the user types a
 * repository location (or picks one of the repository's entries with Browse). Each change lets the wizard
 * check canProceed() again. */
package com.rapidminer.gui.tools.dialogs.wizards.dataimport;

import com.rapidminer.gui.tools.dialogs.wizards.AbstractWizard;
import com.rapidminer.gui.tools.dialogs.wizards.WizardStep;
import com.rapidminer.repository.RepositoryLocation;

import java.awt.BorderLayout;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The location is typed into a text field or picked from a flat list of entry files, unlike
 * RapidMiner's step, which offers a tree of the repositories to choose from.
 */
public class RepositoryLocationSelectionWizardStep extends WizardStep {
	private final JTextField field = new JTextField();
	private final JPanel panel = new JPanel(new BorderLayout(5, 5));

	public RepositoryLocationSelectionWizardStep(AbstractWizard parent, String initialValue) {
		this("select_repository_location", parent, initialValue);
	}

	/** addition: not used by the stand-in. */
	public RepositoryLocationSelectionWizardStep(String i18nKey, AbstractWizard parent, RepositoryLocation location, String addition) {
		this(i18nKey, parent, location == null ? null : location.toString());
	}

	private RepositoryLocationSelectionWizardStep(String i18nKey, AbstractWizard parent, String initialValue) {
		super(i18nKey);
		field.setText(initialValue == null ? "" : initialValue);
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				parent.stateChanged(new ChangeEvent(RepositoryLocationSelectionWizardStep.this));
			}

			public void removeUpdate(DocumentEvent e) {
				insertUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				insertUpdate(e);
			}
		});
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> {
			Object entry = JOptionPane.showInputDialog(parent, "Entries of the repository:", "Repository",
					JOptionPane.PLAIN_MESSAGE, null, listEntries(), null);
			if (entry != null)
				field.setText(entry.toString());
		});
		panel.add(new JLabel("Repository location:"), BorderLayout.LINE_START);
		panel.add(field, BorderLayout.CENTER);
		panel.add(browse, BorderLayout.LINE_END);
		panel.add(new JLabel("The repository is the folder " + RepositoryLocation.getRepositoryFolder() + "."), BorderLayout.PAGE_END);
	}

	/** The locations of all entries in the repository folder. */
	private static String[] listEntries() {
		Path folder = RepositoryLocation.getRepositoryFolder().toPath();
		try (Stream<Path> files = Files.walk(folder)) {
			return files.map(file -> folder.relativize(file).toString().replace('\\', '/'))
					.filter(name -> name.endsWith(RepositoryLocation.ENTRY_SUFFIX))
					.map(name -> "//Local/" + name.substring(0, name.length() - RepositoryLocation.ENTRY_SUFFIX.length()))
					.sorted().toArray(String[]::new);
		} catch (IOException e) {
			return new String[0];
		}
	}

	public String getRepositoryLocation() {
		return field.getText().trim();
	}

	@Override
	protected boolean canProceed() {
		return !getRepositoryLocation().isEmpty();
	}

	@Override
	protected boolean canGoBack() {
		return true;
	}

	@Override
	protected JComponent getComponent() {
		JPanel top = new JPanel(new BorderLayout());
		top.add(panel, BorderLayout.PAGE_START);
		return top;
	}
}
