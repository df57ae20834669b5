/*
 * Adapts a regression result into a four-column Swing table showing each classifier's name,
 * predicted accuracy, RMSE and an editable evaluate checkbox. The constructor reads
 * result.predictions once to fill the evaluate map and ticks only the classifier with the highest
 * prediction. Every later table call reads the same predictions list by row index. Checkbox edits
 * write back into the map, keyed by classifier name, and getIfEvaluate gathers the names that are
 * currently ticked.
 */
package de.dfki.madm.mlwizard.gui;

import com.rapidminer.example.Attribute;
import com.rapidminer.tools.Tools;
import com.rapidminer.tools.container.Pair;

import de.dfki.madm.mlwizard.Classifier;
import de.dfki.madm.mlwizard.functionality.Regressioner;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel which holds Results of algorithm selection inputs and provides them for tables.
 * Attributes of Regressioner.RegressionResult can be seen in corresponding class.
 */
public class RegressionTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -4350774461195655604L;
	/**
	 * These positions are the indices that getValueAt, getColumnClass, isCellEditable and
	 * setValueAt test against; the evaluate checkbox is index 3.
	 */
	private String[] columnNames = { "Classifier", "Predicted Accuracy", "Root Mean Squared Error", "Evaluate" };

	Attribute classifierAttribute;
	Attribute predictionAttribute;
	Attribute rmseAttribute;

	/**
	 * Key: Classifier name; value: evaluate?
	 */
	private HashMap<String, Boolean> evaluate;
	private Regressioner.RegressionResult result;

	public RegressionTableModel(Regressioner.RegressionResult result) {
		this.result = result;

		// init evaluate map
		evaluate = new HashMap<String, Boolean>();
		String bestClassifier = "";
		double highestPrediction = 0;
		// Strict greater-than keeps the first of equal maxima, so for predictions 0.7, 0.9, 0.9
		// the second entry is ticked. If no prediction is above zero, bestClassifier keeps its
		// starting value, and that key rather than a classifier is the one put as true.
		for (Pair<Classifier, Double> prediction : result.predictions) {
			// className -> isOneBestClassifierSelected
			evaluate.put(prediction.getFirst().getName(), Boolean.FALSE);
			// set evaluate for best classifier to true
			if (prediction.getSecond() > highestPrediction) {
				highestPrediction = prediction.getSecond();
				bestClassifier = prediction.getFirst().getName();
			}
		}
		evaluate.put(bestClassifier, true);
	}

	public Regressioner.RegressionResult getRegressionResult() {
		return result;
	}

	public HashMap<String, Boolean> getEvaluate() {
		return evaluate;
	}

	/**
	 * Walks the HashMap key set, so the returned names follow map order, not table row order.
	 */
	public Vector<String> getIfEvaluate() {
		Vector<String> result = new Vector<String>();

		for (String classifierName : evaluate.keySet()) {
			if (evaluate.get(classifierName)) {
				result.add(classifierName);
			}
		}
		return result;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return result.predictions.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		// Rows come straight from result.predictions by index, so classifiers with the same name
		// share one evaluate entry.
		Pair<Classifier, Double> prediction = result.predictions.get(row);
		String classifierName = prediction.getFirst().getName();

		switch (col) {
		case 0: return classifierName;
		// Predictions above 1 are capped for display, so 1.04 is shown as 1.
		case 1: return Tools.formatNumber(Math.min(prediction.getSecond(), 1));
		case 2:	return Tools.formatNumber(prediction.getFirst().getRMSE());
		case 3: return evaluate.get(classifierName);
		default: return null;
		}
	}

	@Override
	public Class<? extends Object> getColumnClass(int col) {
		if (col == 3) {
			// Boolean makes the evaluate column render and edit as a checkbox.
			return Boolean.class;
		} else if (4 == col) {
			return Object.class;
		}
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return col == 3;
	}

	public void setValueAt(Object value, int row, int col) {
		if (col == 3) {
			evaluate.put(result.predictions.get(row).getFirst().getName(), (Boolean) value);
		}
		// Fired for every column, though only column 3 changes the map.
		fireTableCellUpdated(row, col);
	}
}
