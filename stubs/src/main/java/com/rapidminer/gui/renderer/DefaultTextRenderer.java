/* Stand-in for the RapidMiner host (not RapidMiner's code): shows an object's text (toString()). */
package com.rapidminer.gui.renderer;

import com.rapidminer.operator.IOContainer;
import com.rapidminer.report.Reportable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DefaultTextRenderer extends AbstractRenderer {
	@Override
	public String getName() {
		return "Text View";
	}

	@Override
	public Component getVisualizationComponent(Object renderable, IOContainer ioContainer) {
		JTextArea text = new JTextArea(String.valueOf(renderable));
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		return new JScrollPane(text);
	}

	@Override
	public Reportable createReportable(Object renderable, IOContainer ioContainer, int desiredWidth, int desiredHeight) {
		return new DefaultReadable(String.valueOf(renderable));
	}
}
