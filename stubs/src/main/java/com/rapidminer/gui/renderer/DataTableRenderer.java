/* Stand-in for the RapidMiner host (not RapidMiner's code): an example set as a table of all its
 * attributes (regular ones, then special ones with their role). */
package com.rapidminer.gui.renderer;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.report.Reportable;

import java.awt.Component;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Cells read each row through getExample when drawn, showing "?" for a missing value and a nominal
 * index as its string; the reportable is just the set's string form.
 */
public class DataTableRenderer extends AbstractRenderer {
	@Override
	public String getName() {
		return "Data View";
	}

	@Override
	public Component getVisualizationComponent(Object renderable, IOContainer ioContainer) {
		ExampleSet exampleSet = (ExampleSet) renderable;
		List<Attribute> attributes = exampleSet.getAttributes().allAttributes();
		JTable table = new JTable(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return exampleSet.size();
			}

			public int getColumnCount() {
				return attributes.size();
			}

			@Override
			public String getColumnName(int column) {
				String role = exampleSet.getAttributes().getRole(attributes.get(column));
				return attributes.get(column).getName() + (role == null ? "" : " (" + role + ")");
			}

			public Object getValueAt(int row, int column) {
				Attribute attribute = attributes.get(column);
				double value = exampleSet.getExample(row).getValue(attribute);
				return Double.isNaN(value) ? "?" : attribute.isNominal() ? attribute.mapIndex((int) value) : value;
			}
		});
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		return new JScrollPane(table);
	}

	@Override
	public Reportable createReportable(Object renderable, IOContainer ioContainer, int desiredWidth, int desiredHeight) {
		return new DefaultReadable(String.valueOf(renderable));
	}
}
