package de.dfki.madm.paren.gui.wizard;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.tools.SwingTools;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.tools.I18N;
import com.rapidminer.tools.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is the table model for the result view in the {@link EvaluateWizardStep}.
 * 
 */
public class EvaluateTableModel extends AbstractTableModel implements ActionListener {

	private static final long serialVersionUID = 8742646362200822187L;

	private String[] columnNames = { "Classifier", "Predicted Accuracy", "Root Mean Squared Error", "Actual Accuracy",
			"Cancel", "Load" };

	Attribute classifierAttribute;
	Attribute predictionAttribute;
	Attribute rmseAttribute;

	/**
	 * A value is a progress bar while running, "-" if never evaluated, a formatted number when
	 * done, or "cancelled".
	 */
	private HashMap<Double, Object> result;
	/**
	 * All per-row maps are keyed by the example id boxed as a Double, so lookups must use the same
	 * getId() value.
	 */
	private HashMap<Double, JTableRadioButton> loadButtons;
	private HashMap<Double, JTableButton> cancelButtons;

	// TODO: Ugly. Find way to get column reference from within actionlistener
	// without having to use this map.
	private HashMap<JTableButton, Double> cancelButtonsReverse;

	private HashMap<String, Double> ids;

	private ExampleSet predictions;

	private EvaluateWizardStep evaluateWizardStep;

	/**
	 * Constructs an instance of this model.
	 * @param predictions the predictions from the active learning run.
	 * @param table the table this model is for.
	 * @param evaluate a map from IDs to booleans. If the boolean value is true,
	 * the the column "Actual" in the table will show a progressbar. Otherwise
	 * it will be left off.
	 * @param evaluateWizardStep the step this table belongs to.
	 */
	public EvaluateTableModel(ExampleSet predictions, JTable table, HashMap<Double, Boolean> evaluate,
			EvaluateWizardStep evaluateWizardStep) {

		this.predictions = predictions;
		this.evaluateWizardStep = evaluateWizardStep;

		classifierAttribute = predictions.getAttributes().get("classifier");
		predictionAttribute = predictions.getAttributes().get("prediction");
		rmseAttribute = predictions.getAttributes().get("rmse");

		result = new HashMap<Double, Object>();
		loadButtons = new HashMap<Double, EvaluateTableModel.JTableRadioButton>();
		cancelButtons = new HashMap<Double, EvaluateTableModel.JTableButton>();
		cancelButtonsReverse = new HashMap<EvaluateTableModel.JTableButton, Double>();
		ids = new HashMap<String, Double>();

		ButtonGroup buttonGroup = new ButtonGroup();

		for (Example example : predictions) {

			double id = example.getId();

			ids.put(example.getNominalValue(classifierAttribute), id);

			// Row indices count the distinct classifier names seen so far, so they match the row
			// order of predictions only while every name is unique.
			JTableRadioButton radioButton = new JTableRadioButton(table, LOAD_COLUMN, ids.size() - 1);
			radioButton.setBackground(Color.WHITE);
			buttonGroup.add(radioButton);
			loadButtons.put(id, radioButton);

			JTableButton cancelButton = new JTableButton(table, CANCEL_COLUMN, ids.size() - 1);
			cancelButton.addActionListener(this);
			cancelButtons.put(id, cancelButton);
			cancelButtonsReverse.put(cancelButton, id);

			// Every id must have an entry in evaluate; a missing one makes the Boolean unboxing
			// throw a NullPointerException.
			if (evaluate.get(id)) {
				result.put(id, new JTableProgressBar(table, 3, ids.size() - 1));
			} else {
				// Rows not evaluated show "-" and keep their cancel button disabled.
				result.put(id, "-");
				cancelButtons.get(id).setEnabled(false);
			}
		}
	}

	/**
	 * Adds a {@link ChangeListener} to the model.
	 */
	public void addChangeListener(ChangeListener listener) {

		for (JTableRadioButton radioButton : loadButtons.values()) {
			radioButton.addChangeListener(listener);
		}
	}

	/**
	 * Returns true, if one of the radiobuttons is selected.
	 */
	public boolean isOneSelected() {

		for (double id : loadButtons.keySet()) {
			if (loadButtons.get(id).isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the name of the system selected in the table via a radiobutton.
	 */
	public String getSelectedSystemName() {

		for (Example example : predictions) {

			double id = example.getId();
			String systemName = example.getNominalValue(classifierAttribute);

			if (loadButtons.get(id).isSelected()) {
				return systemName;
			}
		}
		// Returns null when no radio button is selected.
		return null;
	}

	/**
	 * Sets the cell in the row of {@code systemName} to the progress bar state
	 * so that the progress bar is shown.
	 * @param systemName the name of the system the status should change for.
	 */
	public void setComputing(String systemName) {

		// An unknown name maps to a null id and finds nothing, so the call does nothing; rows
		// without a bar are also ignored.
		Object o = result.get(ids.get(systemName));

		if (o instanceof JTableProgressBar) {
			((JTableProgressBar) o).setStringPainted(true);
		}
	}

	/**
	 * Sets the progress of the progressbar of the classifier with the name
	 * {@code systemName} to {@code progress}.
	 * @param systemName the name of the classifier the progress belongs to.
	 * @param progress the progress in percent, from 0 to 1.
	 */
	public void setProgress(String systemName, double progress) {

		Object o = result.get(ids.get(systemName));

		// Scales a fraction to the bar's default 0 to 100 range, truncating: 0.456 becomes 45.
		if (o instanceof JTableProgressBar) {
			((JTableProgressBar) o).setValue((int) (progress * 100));
		}
	}

	/**
	 * Sets the performance of the classifier with the name {@code systemName}
	 * to the value {@code performanceVector}.
	 * @param systemName the classifier the performance should be set for.
	 * @param performanceVector the performance to be set.
	 */
	public void setPerformance(String systemName, PerformanceVector performanceVector) {

		// Replaces the progress bar with the formatted result; the name must be in the table, else
		// the cancel lookup throws.
		result.put(ids.get(systemName), Tools.formatNumber(performanceVector.getMainCriterion().getAverage()));
		cancelButtons.get(ids.get(systemName)).setEnabled(false);
		fireTableDataChanged();
	}

	/**
	 * Returns the predictions this model is modelling.
	 * @return the predictions this model is modelling.
	 */
	public ExampleSet getPredictions() {
		return predictions;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return predictions.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {

		Example example = predictions.getExample(row);

		switch (col) {
		case 0:
			return example.getNominalValue(classifierAttribute);
		case 1:
			double prediction = example.getNumericalValue(predictionAttribute);
			// Caps the shown accuracy at 1, so a prediction of 1.07 is displayed as 1.
			if (prediction > 1) {
				prediction = 1;
			}
			return Tools.formatNumber(prediction);
		case 2:
			return Tools.formatNumber(example.getNumericalValue(rmseAttribute));
		case 3:
			return result.get(example.getId());
		case CANCEL_COLUMN:
			return cancelButtons.get(example.getId());
		case LOAD_COLUMN:
			return loadButtons.get(example.getId());
		default:
			return null;
		}
	}

	@Override
	public Class<? extends Object> getColumnClass(int col) {
		// Columns 3 to 5 may hold components, so they are typed Object for a renderer that can
		// show them.
		return (col >= 3) ? Object.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the button columns are editable, so clicks reach the buttons through the cell
		// editor.
		return (col == CANCEL_COLUMN || col == LOAD_COLUMN);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The reverse map is the only link from the clicked button back to its row id.
		Double id = cancelButtonsReverse.get(e.getSource());
		evaluateWizardStep.cancelThread(id);
		result.put(id, "cancelled");
		cancelButtons.get(id).setEnabled(false);
		fireTableDataChanged();
	}

	class AbstractButtonEditor extends DefaultCellEditor implements ItemListener {

		private static final long serialVersionUID = -8216786630949657785L;

		/**
		 * Constructs a {@code AbstractButtonEditor }.
		 * @param checkBox
		 *            a {@code JCheckBox }
		 */
		public AbstractButtonEditor(final JCheckBox checkBox) {
			super(checkBox);
		}

		protected AbstractButton button;

		@Override
		public Component getTableCellEditorComponent(final javax.swing.JTable table, final Object value,
				final boolean isSelected, final int row, final int column) {
			if (value == null) {
				return null;
			}
			// The cell value itself is used as the editor, and a change of its state ends the edit
			// at once.
			button = (AbstractButton) value;
			button.addItemListener(this);

			return (Component) value;
		}

		@Override
		public Object getCellEditorValue() {
			// Removing the listener here keeps listeners from piling up on a button over repeated
			// edits.
			button.removeItemListener(this);
			return button;
		}

		@Override
		public void itemStateChanged(final ItemEvent e) {
			super.fireEditingStopped();
		}
	}

	class JTableButton extends JButton {

		private static final long serialVersionUID = 7950996735177291390L;
		private JTable table;
		private int column;
		private int row;

		public JTableButton(JTable table, int column, int row) {
			super();
			this.table = table;
			this.column = column;
			this.row = row;

			// The following code makes the button smaller, as it is too big by
			// default.

			String iconLocation = I18N.getMessageOrNull(I18N.getGUIBundle(), "gui.action.cancel.icon");

			// Without that icon key the button stays without an icon.
			if (iconLocation != null) {
				ImageIcon smallIcon = SwingTools.createIcon("16/" + iconLocation);
				Image img = smallIcon.getImage();
				BufferedImage bi = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);

				Graphics g = bi.createGraphics();
				// Shrinks the 16-pixel icon to 8x8 and centres it with a 2-pixel margin in a
				// transparent 12x12 image.
				g.drawImage(img, 2, 2, 8, 8, null);

				ImageIcon icon = new ImageIcon(bi);
				this.setIcon(icon);
			}
		}

		@Override
		public void repaint() {
			// The button lives in a table cell, not a container, so repaint notifies the model
			// that this cell changed.
			if (table != null && table.getModel() != null) {
				((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, column);
			}
		}
	}

	class JTableRadioButton extends JRadioButton {

		private static final long serialVersionUID = -7096238025090732549L;
		private JTable table;
		private int column;
		private int row;

		public JTableRadioButton(JTable table, int column, int row) {
			super();
			this.table = table;
			this.column = column;
			this.row = row;
		}

		@Override
		public void repaint() {
			if (table != null && table.getModel() != null) {
				((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, column);
			}
		}
	}

	class JTableProgressBar extends JProgressBar {

		private static final long serialVersionUID = -2038531846689892164L;
		private JTable table;
		private int column;
		private int row;

		public JTableProgressBar(JTable table, int column, int row) {
			super();
			this.table = table;
			this.column = column;
			this.row = row;
		}

		@Override
		public boolean isDisplayable() {
			return true;
		}

		@Override
		public void repaint() {
			// The bar is only painted as a table cell, so repainting is redirected to an update of
			// its own cell.
			if (table != null && table.getModel() != null) {
				((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, column);
			}
		}
	}

	class JTableComponentRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -3435697265654945361L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			// Components stored in cells are drawn as they are; other values get the default
			// label.
			if (value instanceof JComponent) {
				return (JComponent) value;
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		}
	}

	private static final int CANCEL_COLUMN = 4;

	private static final int LOAD_COLUMN = 5;
}
