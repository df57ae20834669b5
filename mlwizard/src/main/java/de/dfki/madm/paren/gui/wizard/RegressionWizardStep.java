/*
 * Analyzes a data set against a bundled case base of regression models and shows the results as a
 * sortable table. On entry, a background SwingWorker reads the data set from the parent wizard,
 * loads the serialized RegressionModels resource and runs a Regressioner over every stored model.
 * It yields predictions and a meta-feature set. Back on the event thread, done() stores both
 * results and replaces the progress view with the result table, so canProceed turns true only
 * after that. The "Show Meta Features" button is wired to this step's actionPerformed, which opens
 * a dialog listing the feature set.
 */
package de.dfki.madm.paren.gui.wizard;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.tools.dialogs.wizards.WizardStep;
import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.tools.Tools;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.paren.Regressioner;
import de.dfki.madm.paren.casebase.RegressionModels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

class RegressionWizardStep extends WizardStep implements ChangeListener, ActionListener {
	/**
	 * Classpath location of the serialized case base, resolved through the class loader rather
	 * than the file system.
	 */
	private static final String CASEBASE_REGRESSION_MODELS = "com/rapidminer/resources/data/regressionModels.ioo";

	private JPanel mainPanel;
	private JPanel progressPanel;
	private JPanel resultPanel;
	private AutomaticSystemConstructionWizard parent;
	private JTable table;
	private ClassifierTableModel model;
	private ExampleSet dataSet;
	private ExampleSet predictions;
	private ExampleSet featureSet;
	private JSpinner nThreadsSpinner;
	private JButton selectAllButton;
	/**
	 * Assigned from the background thread in doInBackground, so it is null until the analysis has
	 * started.
	 */
	public RegressionModels caseBaseRegressionModels;

	private static final int N_THREADS_DEFAULT = 1;

	public RegressionWizardStep(String i18nKey, AutomaticSystemConstructionWizard parent) {
		super(i18nKey);
		this.parent = parent;
	}

	@Override
	protected boolean canGoBack() {
		return false;
	}

	@Override
	protected boolean canProceed() {
		// model is assigned only in createMainPanel, which runs after a successful analysis, so
		// the wizard cannot move on while analysis runs or after it fails.
		if (model != null) {
			return true;
		} else {
			return false;
		}
	}

	public int getNThreads() {
		// Only valid after createMainPanel, because the spinner field is null until then.
		return (Integer)nThreadsSpinner.getValue();
	}

	public ClassifierTableModel getModel() {
		return model;
	}

	public JTable getTable() {
		return table;
	}

	public ExampleSet getDataSet() {
		return dataSet;
	}

	public ExampleSet getFeatureSet() {
		return featureSet;
	}

	@Override
	protected JComponent getComponent() {
		// Builds only the waiting view; createMainPanel later removes progressPanel from this same
		// mainPanel and adds the results.
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		progressPanel = new JPanel();
		progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.PAGE_AXIS));
		final JProgressBar progressBar = new JProgressBar();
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
		// Installs a TableRowSorter right away, which is why getRowSorter below is not null.
		table.setAutoCreateRowSorter(true);
		ArrayList<RowSorter.SortKey> sortKeys = new ArrayList<>();
		// Column 1 descending is the primary order, with columns 2 and 0 ascending as
		// tie-breakers.
		sortKeys.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
		sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		table.getRowSorter().setSortKeys(sortKeys);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		table.setFillsViewportHeight(true);
		return scrollPane;
	}

	protected void createMainPanel(JComponent mainPanel) {
		// Needs predictions to be set, so it is called from done() on the event thread after the
		// worker's results are stored.
		model = new ClassifierTableModel(predictions);
		table = new JTable(model);

		progressPanel.setVisible(false);
		mainPanel.remove(progressPanel);
		parent.validate();

		resultPanel = createResultPanel(table, dataSet, this);

		// Create spinner model. Current position 1, min pos 1, max pos
		// Integer.MAX_VALUE,
		// increase/decrease step size by 1
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(N_THREADS_DEFAULT, 1, Integer.MAX_VALUE, 1);

		// Create "Select All" button
		selectAllButton = new JButton(new AbstractAction("Select All") {

			private static final long serialVersionUID = -5430858335384041735L;

			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < model.getRowCount(); i++) {
					// Column 3 is set to true for each row; whether the value is accepted depends
					// on the table model.
					model.setValueAt(true, i, 3);
				}
			}

		});
		Box buttonBox = new Box(BoxLayout.LINE_AXIS);
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(selectAllButton);
		buttonBox.add(Box.createHorizontalGlue());
		resultPanel.add(buttonBox, BorderLayout.PAGE_END);

		// Create the spinner widget
		nThreadsSpinner = new JSpinner(spinnerModel);
		mainPanel.add(resultPanel);
		mainPanel.revalidate();
		parent.validate();
	}

	protected static JPanel createResultPanel(JTable table, ExampleSet dataSet, ActionListener actionListener) {
		// Example: 150 examples with 5 attributes gives "Dataset has 150 samples with 5
		// attributes."
		String msg = new StringBuilder("Dataset has ").append(dataSet.size()).append(" samples with ")
				.append(dataSet.getAttributes().size()).append(" attributes.").toString();
		Box topBox = Box.createHorizontalBox();
		topBox.add(new JLabel(msg));
		// A null listener leaves out the meta-feature button; this step passes itself, so a click
		// reaches actionPerformed.
		if (actionListener != null) {
			topBox.add(Box.createHorizontalStrut(20));
			// The cast holds because Container.add returns the component it was given.
			JButton button = (JButton) topBox.add(new JButton("Show Meta Features"));
			button.addActionListener(actionListener);
		}

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.add(topBox, BorderLayout.PAGE_START);
		panel.add(getTablePanel(table), BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected boolean performEnteringAction() {
		// doInBackground runs off the event thread, while done() runs on it, so Swing components
		// are touched only in done().
		SwingWorker<ExampleSet[], Object> swingWorker = new SwingWorker<ExampleSet[], Object>() {
			@Override
			public ExampleSet[] doInBackground() {
				try {
					dataSet = parent.readDataSet();

					caseBaseRegressionModels = loadDefaultCaseBaseRegressionModels();
					List<String> classifierNames = caseBaseRegressionModels.getClassifierNames();

					HashMap<String, Pair<Model, PerformanceVector>> models = new HashMap<>();
					// Pairs each classifier's model with its stored performance vector, keyed by
					// classifier name.
					for (String classifier : classifierNames) {
						models.put(classifier, new Pair<Model, PerformanceVector>(
								caseBaseRegressionModels.getModel(classifier),
								caseBaseRegressionModels.getPerformanceVector(classifier)));
					}
					Regressioner regressioner = new Regressioner();
					regressioner.setMetaFeatureComputationProcess(
							caseBaseRegressionModels.getMetaFeatureComputationProcess());
					// These locals shadow the fields of the same names; the fields are assigned in
					// done() from the returned array.
					ExampleSet predictions = regressioner.apply(dataSet, models);
					ExampleSet featureSet = regressioner.getFeatureSet();

					return new ExampleSet[] { predictions, featureSet };
				} catch (Exception e) {
					// On failure the parent is notified and null is returned, so result[0] in
					// done() throws, which is caught there. The table is then never built and
					// canProceed stays false.
					parent.exception(e);
					return null;
				}
			}

			private RegressionModels loadDefaultCaseBaseRegressionModels() throws IOException {
				URL url = this.getClass().getClassLoader().getResource(CASEBASE_REGRESSION_MODELS);
				// Checks that the resource exists first, so a missing file gives a named
				// IOException instead of failing inside the reader.
				if (url == null) {
					throw new IOException("Could not load resource " + CASEBASE_REGRESSION_MODELS + ".");
				}
				return (RegressionModels) readIOObjectFromResource(CASEBASE_REGRESSION_MODELS);
			}

			@Override
			protected void done() {
				try {
					ExampleSet[] result = get();
					predictions = result[0];
					featureSet = result[1];
					createMainPanel(mainPanel);
					parent.stateChanged(new ChangeEvent(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		swingWorker.execute();
		// Returns at once without waiting for the worker, so the step shows the progress panel
		// while the analysis runs.
		return true;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
	}

	public void showFeatureSet() {
		String[] columnNames = { "Feature", "Value" };
		// There is one row per attribute; column 0 holds the attribute name and column 1 its
		// value.
		Object[][] values = new Object[featureSet.getAttributes().size()][2];

		for (Example example : featureSet) {
			// The row index restarts for each example, so later examples overwrite earlier rows.
			// For example, with 3 attributes and 2 examples, the 3 rows end up holding the second
			// example's values.
			int i = 0;
			for (Attribute attribute : featureSet.getAttributes()) {
				values[i][0] = attribute.getName();
				if (attribute.isNominal()) {
					values[i][1] = example.getNominalValue(attribute);
				} else {
					// Numeric values are shown through Tools.formatNumber, while nominal ones show
					// their label.
					values[i][1] = Tools.formatNumber(example.getNumericalValue(attribute));
				}
				i++;
			}
		}
		JTable table = new JTable(values, columnNames);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JOptionPane.showMessageDialog(parent, scrollPane);
	}

	private static IOObject readIOObjectFromResource(final String resource) throws IOException {
		return AbstractIOObject.read(new AbstractIOObject.InputStreamProvider() {

			@Override
			public InputStream getInputStream() throws IOException {
				// Opens the resource through the anonymous provider class's class loader;
				// AbstractIOObject.read takes the stream from this provider.
				return getClass().getClassLoader().getResourceAsStream(resource);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The only listener registration in this class is on the "Show Meta Features" button.
		showFeatureSet();
	}
}
