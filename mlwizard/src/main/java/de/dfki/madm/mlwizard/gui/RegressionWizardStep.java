/*
 * Runs the classifier prediction in the background as a wizard step and then shows its result as a
 * sortable table. getComponent builds mainPanel with a progress panel, and entering the step
 * starts a SwingWorker. When the worker finishes on the event thread, createMainPanel swaps the
 * progress panel for the dataset summary, the result table and a select-all button, and then
 * notifies the parent wizard. The model field marks the step as done, because canProceed is true
 * only once it exists. The Show Meta Features button calls back into this class to show the meta
 * features in a dialog.
 */
package de.dfki.madm.mlwizard.gui;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.tools.dialogs.wizards.WizardStep;
import com.rapidminer.tools.Tools;

import de.dfki.madm.mlwizard.functionality.Regressioner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Gui for Algorithm selection tables. Extends RapidMiner GUI classes to provide elements like headlines etc.
 */
class RegressionWizardStep extends WizardStep implements ChangeListener, ActionListener {
	private JPanel mainPanel;
	private JPanel progressPanel;
	private JPanel resultPanel;

	private AutomaticSystemConstructionWizard parent;

	private JTable table;
	private RegressionTableModel model;
	private JSpinner nThreadsSpinner;
	private JButton selectAllButton;

	private static final int N_THREADS_DEFAULT = 1;


	public RegressionWizardStep(String i18nKey, AutomaticSystemConstructionWizard parent) {
		super(i18nKey);
		this.parent = parent;
	}


	/**
	 * Functions to manipulate availability of gui elements and showing of steps (RapidMiner GUI elements)
	 */
	protected boolean canGoBack() {
		return false;
	}

	protected boolean canProceed() {
		// model is assigned only in createMainPanel, so the wizard cannot advance while the
		// prediction is still running or if building the model failed.
		return model != null;
	}


	public int getNThreads() {
		// nThreadsSpinner is created in createMainPanel, so that call must have run first; the
		// spinner model keeps the value at 1 or more.
		return (Integer) nThreadsSpinner.getValue();
	}

	public RegressionTableModel getModel() {
		return model;
	}

	public JTable getTable() {
		return table;
	}

	protected JComponent getComponent() {
		// Kept in a field because createMainPanel later removes the progress panel from it and
		// adds the result panel.
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		progressPanel = new JPanel();
		progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.PAGE_AXIS));
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);

		progressPanel.add(Box.createRigidArea(new Dimension(20, 20)));
		progressPanel.add(new JLabel("Please wait while analyzing the data..."));
		progressPanel.add(Box.createRigidArea(new Dimension(20, 20)));

		progressPanel.add(progressBar);
		progressPanel.add(Box.createVerticalGlue());

		mainPanel.add(progressPanel);

		return mainPanel;
	}

	protected static JScrollPane getTablePanel(JTable table) {
		table.setAutoCreateRowSorter(true);
		ArrayList<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		// Rows sort by predicted accuracy descending, then ties by RMSE ascending, then by
		// classifier name.
		sortKeys.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
		sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		table.getRowSorter().setSortKeys(sortKeys);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder( BorderFactory.createLineBorder(Color.BLACK));
		table.setFillsViewportHeight(true);

		return scrollPane;
	}

	protected void createMainPanel(JComponent mainPanel, Regressioner.RegressionResult result) {
		// Assigning model here is what enables canProceed; if the constructor throws, model stays
		// null.
		model = new RegressionTableModel(result);
		table = new JTable(model);

		progressPanel.setVisible(false);
		// The progress panel is removed before the result panel is added, so the vertical box
		// shows only the results.
		mainPanel.remove(progressPanel);

		parent.validate();

		resultPanel = createResultPanel(table, parent.getDataSet(), this);

		// Starts at one thread, with a minimum of 1 and a step of 1.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(N_THREADS_DEFAULT, 1, Integer.MAX_VALUE, 1);
		this.selectAllButton = new JButton(new AbstractAction("Select All") {
			private static final long serialVersionUID = -5430858335384041735L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Goes through setValueAt, so each row's evaluate entry changes and a cell update
				// event fires.
				for (int i = 0; i < model.getRowCount(); i++) {
					model.setValueAt(true, i, 3);
				}
			}
		});

		Box buttonBox = new Box(BoxLayout.LINE_AXIS);
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(selectAllButton);
		buttonBox.add(Box.createHorizontalGlue());
		resultPanel.add(buttonBox, BorderLayout.PAGE_END);

		nThreadsSpinner = new JSpinner(spinnerModel);

		mainPanel.add(resultPanel);

		// Needed because the children of a panel that is already on screen were swapped.
		mainPanel.revalidate();
		parent.validate();
	}

	protected static JPanel createResultPanel(JTable table, ExampleSet dataSet,
			ActionListener actionListener) {

		String msg = "Dataset has " + dataSet.size() + " samples with "
				+ dataSet.getAttributes().size() + " attributes.";

		Box topBox = Box.createHorizontalBox();
		topBox.add(new JLabel(msg));
		// With a null listener no Show Meta Features button is added; createMainPanel passes this
		// step, so the button reaches actionPerformed.
		if (actionListener != null) {
			topBox.add(Box.createHorizontalStrut(20));
			JButton button = (JButton) topBox.add(new JButton("Show Meta Features"));
			button.addActionListener(actionListener);
		}

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.add(topBox, BorderLayout.PAGE_START);
		panel.add(getTablePanel(table), BorderLayout.CENTER);

		return panel;
	}


	
	protected boolean performEnteringAction() {
		// The prediction runs off the event thread, while done runs on it, so the Swing changes in
		// createMainPanel happen on the event thread.
		new SwingWorker<Regressioner.RegressionResult, Object>() {
			public Regressioner.RegressionResult doInBackground() {
				try {
					return Regressioner.predict(parent.getKnowledgeBase(), parent.readDataSet());
				} catch (Exception e) {
					parent.exception(e);
					return null;
				}
			}

			protected void done() {
				try {
					// With a null result the table model cannot be built; the exception is printed
					// here, model stays null and the parent is not notified.
					createMainPanel(mainPanel, get());
					parent.stateChanged(new ChangeEvent(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();

		// Returns at once, before the prediction finishes.
		return true;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
	}


	public void showFeatureSet() {
		ExampleSet metaFeatures = model.getRegressionResult().metaFeatures;
		// One row per meta-feature attribute, holding its name and its value.
		Object[][] values = new Object[metaFeatures.getAttributes().size()][2];
		// i restarts for each example, so every example writes the same rows and the last
		// example's values are the ones shown.
		for (Example example : metaFeatures) {
			// an example is a row of data
			int i = 0;
			for (Attribute attribute : metaFeatures.getAttributes()) {
				values[i][0] = attribute.getName();
				if (attribute.isNominal()) {
					values[i][1] = example.getNominalValue(attribute);
				} else {
					values[i][1] = Tools.formatNumber(example.getNumericalValue(attribute));
				}
				i++;
			}
		}
		JTable table = new JTable(values, new String[] { "Feature", "Value" });
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JOptionPane.showMessageDialog(parent, scrollPane);
	}

	/**
	 * Shows the meta features when the "Show Meta Features" button is pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		showFeatureSet();
	}
}
