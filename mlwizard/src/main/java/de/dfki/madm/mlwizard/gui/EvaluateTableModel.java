/*
 * Table model for the evaluation step, with one row per classifier in the regression predictions.
 * Each row shows predicted accuracy, RMSE, measured accuracy, a cancel button and a radio button
 * for choosing the classifier to load. The evaluator reports back through the EvaluationListener
 * methods, replacing a row's progress bar with the measured value; the cancel button stops that
 * classifier's evaluation through the same evaluator. Cell state lives in maps keyed by classifier
 * name, so names must be unique among the predictions. The inner widget classes are drawn directly
 * as cells, and their repaint fires a cell update so a widget change redraws its cell.
 */
package de.dfki.madm.mlwizard.gui;

import com.rapidminer.example.Attribute;
import com.rapidminer.gui.tools.SwingTools;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.tools.I18N;
import com.rapidminer.tools.Tools;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.functionality.Evaluator;
import de.dfki.madm.mlwizard.functionality.Regressioner;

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

public class EvaluateTableModel extends AbstractTableModel implements
		ActionListener, Evaluator.EvaluationListener {

	private static final long serialVersionUID = 8742646362200822187L;

	/**
	 * Order must match the column index constants near the end of the class.
	 */
	private String[] columnNames = { "Classifier",
			"Predicted Accuracy",
			"Root Mean Squared Error",
			"Actual Accuracy", "Cancel", "Load"};

	Attribute classifierAttribute;
	Attribute predictionAttribute;
	Attribute rmseAttribute;

	/**
	 * Actual accuracy cell per classifier: a progress bar while pending, "-" when not chosen for
	 * evaluation, the formatted main criterion when done, or "cancelled".
	 */
	private HashMap<String, Object> result;
	private HashMap<String, JTableRadioButton> loadButtons;
	private HashMap<String, JTableButton> cancelButtons;
	/**
	 * Maps each cancel button back to its classifier so actionPerformed can tell which row was
	 * clicked.
	 */
	private HashMap<JTableButton, String> cancelButtonsReverse;
	private Evaluator evaluator;
	private Regressioner.RegressionResult regressionResult;

	public EvaluateTableModel(Regressioner.RegressionResult regressionResult,
			JTable table, HashMap<String, Boolean> evaluate,
			Evaluator evaluator) {
		this.regressionResult = regressionResult;
		this.evaluator = evaluator;

		result = new HashMap<String, Object>();
		loadButtons = new HashMap<String, JTableRadioButton>();
		cancelButtons = new HashMap<String, JTableButton>();
		cancelButtonsReverse = new HashMap<JTableButton, String>();

		// All load radio buttons share one group, so at most one classifier can be selected.
		ButtonGroup buttonGroup = new ButtonGroup();
		// Rows are numbered in prediction order, which matches getValueAt indexing predictions by
		// row; widgets keep this row to refresh their own cell.
		int row = 0;
		for (Pair<Classifier, Double> entry : regressionResult.predictions) {
			String classifierName = entry.getFirst().getName();

			// Create Load radio button
			JTableRadioButton radioButton = new JTableRadioButton(table,
					LOAD_COLUMN, row);
			radioButton.setBackground(Color.WHITE);
			buttonGroup.add(radioButton);
			loadButtons.put(classifierName, radioButton);

			// Create Cancel button
			JTableButton cancelButton = new JTableButton(table, CANCEL_COLUMN,
					row);
			cancelButton.addActionListener(this);
			cancelButtons.put(classifierName, cancelButton);
			cancelButtonsReverse.put(cancelButton, classifierName);

			// Create Actual Accuracy cell
			if (evaluate.get(classifierName)) {
				result.put(classifierName, new JTableProgressBar(table,
						ACHIEVED_COLUMN, row));
			} else {
				result.put(classifierName, "-");
				cancelButtons.get(classifierName).setEnabled(false);
			}

			row++;
		}
	}

	/**
	 * The listener is added to every load button, so the caller hears selection changes in any
	 * row.
	 */
	public void addChangeListener(ChangeListener listener) {
		for (JRadioButton radioButton : loadButtons.values()) {
			radioButton.addChangeListener(listener);
		}
	}

	public boolean isOneSelected() {
		for (String id : loadButtons.keySet()) {
			if (loadButtons.get(id).isSelected()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null when no row is selected; the shared button group allows at most one match.
	 */
	public String getSelectedClassifierName() {
		for (String id : loadButtons.keySet()) {
			if (loadButtons.get(id).isSelected()) {
				return id;
			}
		}
		return null;
	}

	/**
	 * Implements EvaluationListener
	 */
	@Override
	public void setComputing(String classifierName) {
		// Only rows still showing a progress bar switch to the indeterminate animation; finished,
		// cancelled or unevaluated rows stay as they are.
		Object o = result.get(classifierName);
		if (o instanceof JTableProgressBar) {
			((JTableProgressBar) o).setIndeterminate(true);
		}
	}

	/**
	 * Implements EvaluationListener
	 */
	@Override
	public void setPerformance(String classifierName,
			PerformanceVector performanceVector) {
		// Replaces the progress bar with the formatted average of the main criterion and disables
		// cancel, since the run has finished.
		result.put(classifierName, Tools.formatNumber(performanceVector
				.getMainCriterion().getAverage()));
		cancelButtons.get(classifierName).setEnabled(false);

		fireTableDataChanged();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return regressionResult.predictions.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		Pair<Classifier, Double> prediction = regressionResult.predictions
				.get(row);
		String classifierName = prediction.getFirst().getName();
		switch (col) {
		case NAME_COLUMN:
			return classifierName;
		case PREDICTED_COLUMN:
			// The predicted value is capped at 1.0 for display, so an estimate of 1.07 shows as
			// 1.0; the RMSE comes from the classifier itself.
			return Tools.formatNumber(Math.min(prediction.getSecond(), 1.0));
		case RMSE_COLUMN:
			return Tools.formatNumber(prediction.getFirst().getRMSE());
		case ACHIEVED_COLUMN:
			return result.get(classifierName);
		case CANCEL_COLUMN:
			return cancelButtons.get(classifierName);
		case LOAD_COLUMN:
			return loadButtons.get(classifierName);
		}
		return null;
	}

	public Class<? extends Object> getColumnClass(int col) {
		// Columns from actual accuracy onward hold widgets or mixed values, so they are typed
		// Object; the first three always hold strings.
		if (col >= ACHIEVED_COLUMN) {
			return Object.class;
		} else {
			return String.class;
		}
	}

	/**
	 * Only the button columns are editable, which lets clicks reach the buttons through their cell
	 * editors.
	 */
	public boolean isCellEditable(int row, int col) {
		return (col == CANCEL_COLUMN || col == LOAD_COLUMN);
	}

	public void actionPerformed(ActionEvent e) {
		// Cancels that classifier's evaluation, marks its cell "cancelled" and disables its button
		// so it can't be cancelled twice.
		String classifierName = cancelButtonsReverse.get(e.getSource());
		evaluator.cancelThread(classifierName);
		result.put(classifierName, "cancelled");
		cancelButtons.get(classifierName).setEnabled(false);
		fireTableDataChanged();
	}

	/**
	 * Indexes into columnNames; getColumnClass treats ACHIEVED_COLUMN and every later column as
	 * widget columns.
	 */
	static final int NAME_COLUMN = 0;
	static final int PREDICTED_COLUMN = 1;
	static final int RMSE_COLUMN = 2;
	static final int ACHIEVED_COLUMN = 3;
	private static final int CANCEL_COLUMN = 4;
	private static final int LOAD_COLUMN = 5;

	class JTableRadioButton extends JRadioButton {
		private static final long serialVersionUID = -7096238025090732549L;
		private JTable table;
		private int column;
		private int row;

		public JTableRadioButton(JTable table, int column, int row) {
			this.table = table;
			this.column = column;
			this.row = row;
		}

		/**
		 * Instead of painting itself, the button asks the table model to refresh its cell, so a
		 * state change redraws it in the table.
		 */
		public void repaint() {
			if (table != null && table.getModel() != null) {
				((AbstractTableModel) table.getModel()).fireTableCellUpdated(
						row, column);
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
			setIndeterminate(false);
			setStringPainted(false);

			this.table = table;
			this.column = column;
			this.row = row;
		}

		/**
		 * Always reports itself displayable, whatever its actual container state.
		 */
		public boolean isDisplayable() {
			return true;
		}

		public void repaint() {
			if (table != null && table.getModel() != null) {
				((AbstractTableModel) table.getModel()).fireTableCellUpdated(
						row, column);
			}
		}

	}

	class JTableButton extends JButton {
		private static final long serialVersionUID = 7950996735177291390L;

		private JTable table;
		private int column;
		private int row;

		public JTableButton(JTable table, int column, int row) {
			this.table = table;
			this.column = column;
			this.row = row;

			// Without a message for this key the button has no icon; otherwise the 16-pixel cancel
			// icon is scaled to 8x8 and drawn at offset 2,2 on a transparent 12x12 image, leaving
			// a 2-pixel margin.
			String iconLocation = I18N.getMessageOrNull(I18N.getGUIBundle(),
					"gui.action.cancel.icon");
			if (iconLocation != null) {
				ImageIcon smallIcon = SwingTools
						.createIcon("16/" + iconLocation);
				Image img = smallIcon.getImage();
			    BufferedImage bi = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
			    Graphics g = bi.createGraphics();
			    g.drawImage(img, 2, 2, 8, 8, null);
				ImageIcon icon = new ImageIcon(bi);
				setIcon(icon);
			}
		}

		public void repaint() {
			if (table != null && table.getModel() != null) {
				((AbstractTableModel) table.getModel()).fireTableCellUpdated(
						row, column);
			}
		}
	}

	/**
	 * Hands the cell's own button to the table as the editing component; any item state change
	 * ends editing at once, so a radio button click is committed immediately.
	 */
	class AbstractButtonEditor extends DefaultCellEditor implements
			ItemListener {
		private static final long serialVersionUID = -8216786630949657785L;
		protected AbstractButton button;

		public AbstractButtonEditor(JCheckBox checkBox) {
			super(checkBox);
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// Empty cells get no editor component.
			if (value == null)
				return null;
			button = (AbstractButton) value;
			button.addItemListener(this);
			return (Component) value;
		}

		public Object getCellEditorValue() {
			// Removes the listener added when editing began, so a button doesn't gather one
			// listener per edit; the value returned is the same button object.
			button.removeItemListener(this);
			return button;
		}

		public void itemStateChanged(ItemEvent e) {
			super.fireEditingStopped();
		}
	}

	class JTableComponentRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -3435697265654945361L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Widgets are drawn as themselves; other values, such as formatted numbers, "-" or
			// "cancelled", use the default label rendering.
			if (value instanceof JComponent) {
				return ((JComponent) value);
			} else {
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
		}
	}
}
