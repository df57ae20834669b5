/*
 * Table model over a prediction ExampleSet with the attributes "classifier", "prediction" and
 * "rmse", showing one row per example plus an editable check box column. The check box states live
 * in a map keyed by example id, filled in the constructor with only the classifier that has the
 * highest prediction ticked. getEvaluations hands out this same map, so ticks set in the table are
 * seen by whoever reads it.
 */
package de.dfki.madm.paren.gui.wizard;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.tools.Tools;

import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

public class ClassifierTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -4350774461195655604L;
    private String[] columnNames = {"Classifier",
        "Predicted Accuracy",
        "Root Mean Squared Error",
        "Evaluate"};
    Attribute classifierAttribute;
    Attribute predictionAttribute;
    Attribute rmseAttribute;

    private HashMap<Double,Boolean> evaluate;
    private ExampleSet predictions;
    
	public ClassifierTableModel(ExampleSet predictions){
		
	this.predictions = predictions;
	classifierAttribute = predictions.getAttributes().get("classifier");
	predictionAttribute = predictions.getAttributes().get("prediction");
	rmseAttribute = predictions.getAttributes().get("rmse");
	evaluate = new HashMap<>();
	// preselect the classifier with the highest predicted accuracy
	Double maxId = 0d, max = 0d;
	Double id;
	Double pred;
	for(Example ex : predictions){
		pred = ex.getNumericalValue(predictionAttribute);
		id = ex.getId();
		evaluate.put(id, false);
		// The strict comparison keeps the first of tied maxima; since max starts at 0, when no
		// prediction is above 0 the id 0 is the one set to true.
		if (pred > max){
			max = pred;
			maxId = id;
		}
		
	}
	evaluate.put(maxId, true);
  }
 
    public ExampleSet getPredictions(){
    	return predictions;
    }
    public HashMap<Double,Boolean> getEvaluations(){
    	return evaluate;
    }
 
    public int getColumnCount() {
        return columnNames.length;
    }
 
    public int getRowCount() {
       return predictions.size();
    }
 
    public String getColumnName(int col) {
        return columnNames[col];
    }
 
    public Object getValueAt(int row, int col) {
	Example ex = predictions.getExample(row);
        switch (col){
        case 0: return ex.getNominalValue(classifierAttribute);
        case 1: double prediction = ex.getNumericalValue(predictionAttribute);
	        // Predictions above 1 are shown as 1, for example 1.2 is displayed as 1; values below
	        // 0 pass through unchanged.
	        if (prediction > 1d){
	        	prediction = 1;
	        }
	        		
	        return Tools.formatNumber(prediction);
        case 2: return Tools.formatNumber(ex.getNumericalValue(rmseAttribute));
        // The check box state is found through the example id rather than the row index, matching
        // how the constructor keyed the map.
        case 3: return evaluate.get(ex.getId());
        default: return null;
        }
    }
 
    public Class<? extends Object> getColumnClass(int col) {
       // Returning Boolean for column 3 makes a JTable draw that column as a check box.
       if (col == 3) return Boolean.class;
       if (col == 4) return Object.class;
       return String.class;
    }
 
    public boolean isCellEditable(int row, int col) {
        if (col == 3) return true;
        else return false;
    }
 
    /**
     * Only column 3 changes the map; the update event is still fired for whatever column was
     * passed.
     */
    public void setValueAt(Object value, int row, int col) {
    	if (col == 3){
    		Example ex = predictions.getExample(row);
    		evaluate.put(ex.getId(), (Boolean) value);
    	}
         fireTableCellUpdated(row, col);
    }


}
