/* Stand-in for the RapidMiner host (not RapidMiner's code): one view of an object of some type. */
package com.rapidminer.gui.renderer;

import com.rapidminer.operator.IOContainer;
import com.rapidminer.report.Reportable;

import java.awt.Component;

public interface Renderer {
	String getName();

	Component getVisualizationComponent(Object renderable, IOContainer ioContainer);

	Reportable createReportable(Object renderable, IOContainer ioContainer, int desiredWidth, int desiredHeight);
}
