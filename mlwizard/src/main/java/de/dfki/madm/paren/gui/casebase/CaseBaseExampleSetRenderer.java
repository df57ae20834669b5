package de.dfki.madm.paren.gui.casebase;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.renderer.AbstractRenderer;
import com.rapidminer.gui.renderer.DefaultReadable;
import com.rapidminer.gui.renderer.Renderer;
import com.rapidminer.gui.renderer.RendererService;
import com.rapidminer.gui.tools.RadioCardPanel;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.report.Reportable;
import com.rapidminer.tools.LogService;

import de.dfki.madm.paren.casebase.CaseBase;

import java.awt.Component;
import java.util.Collection;
import java.util.logging.Level;

import javax.swing.JLabel;

/**
 * Card-panel view of a case base's example set; the renderable must be a CaseBase or the cast
 * fails.
 */
public class CaseBaseExampleSetRenderer  
extends AbstractRenderer{


	public CaseBaseExampleSetRenderer() {}

    @Override
	public String getName()
    {
        return  "ExampleSet View";
    }

    @Override
	public Component getVisualizationComponent(Object renderable, IOContainer ioContainer)
    {
        ExampleSet expSet =  ((CaseBase)renderable).getCasebaseExampleSet();

    	// get renderers
    	String rendererName = RendererService.getName(ExampleSet.class);
    	// Reuses every renderer registered for plain example sets, so this view offers the same
    	// tabs as a normal ExampleSet result.
    	Collection<Renderer> renderers = RendererService.getRenderers(rendererName);

    	// create card panel
    	RadioCardPanel panel = new RadioCardPanel("exampleset", expSet);

    	// add all renderers as cards
    	for (Renderer renderer: renderers) {
    		// Each renderer is isolated: one failure becomes an error card instead of dropping the
    		// remaining tabs.
    		try {
    			// get visualization component from renderer
    			Component comp = renderer.getVisualizationComponent(expSet, ioContainer);
    			// A renderer returning null gets no card at all, unlike a throwing one.
    			if (comp != null) {
    				// if component is not null add it to panel
    				panel.addCard(renderer.getName(), comp);
    			}
    		} catch (Exception e) {
    			// on error log error and add error note to panel
    			LogService.getRoot().log(Level.WARNING, "Error creating renderer: " + e, e);
    			panel.addCard(renderer.getName(), new JLabel("Error creating renderer "+renderer.getName()+" (see log)."));
    		}
    	}
    	// return resulting card panel
    	return panel;
    }

   
    /*
     * (non-Javadoc)
     * @see com.rapidminer.gui.renderer.Renderer#createReportable(java.lang.Object, com.rapidminer.operator.IOContainer, int, int)
     */
    @Override
	public Reportable createReportable(Object renderable, IOContainer ioContainer, int desiredWidth, int desiredHeight) {
    	// Reports only a fixed label; size hints are ignored.
    	return new DefaultReadable("ExampleSet");
    }
}
