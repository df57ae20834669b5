/*
 * Renderer that returns null for its name, its visualization component and its reportable, so
 * whatever calls it gets no title, component or report back.
 */
package de.dfki.madm.paren.gui.casebase;

import com.rapidminer.gui.renderer.AbstractRenderer;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.report.Reportable;

import java.awt.Component;

public class CaseBasePreprocessesRenderer extends AbstractRenderer{

    public CaseBasePreprocessesRenderer() {
	}
    
	@Override
	public Reportable createReportable(Object renderable, IOContainer ioContainer, int desiredWidth,
			int desiredHeight) {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public Component getVisualizationComponent(Object renderable, IOContainer ioContainer) {
		return null;
	}
}
