/*
 * Builds a card panel with one card per classifier in a case base, each card showing that
 * classifier's optimized parameters through the first renderer registered for SimpleResultObject.
 * A classifier whose rendering throws still gets a card, holding an error label instead of its
 * parameters. A classifier whose renderer returns a null component gets no card at all.
 */
package de.dfki.madm.paren.gui.casebase;

import com.rapidminer.gui.renderer.AbstractRenderer;
import com.rapidminer.gui.renderer.DefaultReadable;
import com.rapidminer.gui.renderer.DefaultTextRenderer;
import com.rapidminer.gui.renderer.Renderer;
import com.rapidminer.gui.renderer.RendererService;
import com.rapidminer.gui.tools.RadioCardPanel;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.SimpleResultObject;
import com.rapidminer.report.Reportable;
import com.rapidminer.tools.LogService;

import de.dfki.madm.paren.casebase.CaseBase;

import java.awt.Component;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;

public class CaseBaseParameterRenderer  extends AbstractRenderer{


	public CaseBaseParameterRenderer() {}

    public String getName()
    {
        return  "Parameters";
    }

    public Component getVisualizationComponent(Object renderable, IOContainer ioContainer)
    {

        CaseBase casebase =  (CaseBase) renderable;
        List<String> classNames = casebase.getClassifierNames();

    	// create card panel
    	RadioCardPanel panel = new RadioCardPanel("Optimized Parameters", casebase);

        for (String classifier : classNames){
        	try {
        		// get visualization component from renderer
        		SimpleResultObject obj = casebase.getOptimizationParams(classifier);
        		// The renderers are looked up again for each classifier; when none are registered,
        		// a DefaultTextRenderer is added so that get(0) below always has an element.
        		List<Renderer> renderers = RendererService.getRenderers(RendererService.getName(SimpleResultObject.class));
        		if (renderers.isEmpty()) {
        			// fall back to a plain text renderer
        			renderers.add(new DefaultTextRenderer());
        		}
        		// Only the first renderer is used, so each classifier yields at most one card.
        		Renderer renderer  = renderers.get(0);
        		Component comp = renderer.getVisualizationComponent(obj, ioContainer);
        		if (comp != null) {
        			// if component is not null add it to panel
        			panel.addCard(classifier, comp);
        		}
        	} catch (Exception e) {
        		// on error log error and add error note to panel
        		LogService.getRoot().log(Level.WARNING, "Error creating renderer: " + e, e);
        		// The error card keeps the classifier's name as its title, so the failing
        		// classifier can be matched against the logged warning.
        		panel.addCard(classifier, new JLabel("Error creating renderer "+classifier+" (see log)."));
        	}
        }
        // return resulting card panel
        return panel;
    }


    /*
     * (non-Javadoc)
     * @see com.rapidminer.gui.renderer.Renderer#createReportable(java.lang.Object, com.rapidminer.operator.IOContainer, int, int)
     */
    public Reportable createReportable(Object renderable, IOContainer ioContainer, int desiredWidth, int desiredHeight) {
    	return new DefaultReadable("Parameters");
    }
}
