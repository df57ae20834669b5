package de.dfki.madm.mlwizard;

import com.rapidminer.gui.MainFrame;
import com.rapidminer.gui.tools.ResourceAction;

import de.dfki.madm.mlwizard.gui.AutomaticSystemConstructionWizard;

import java.awt.event.ActionEvent;

/**
 * Static hooks for plugin start-up. Of these, only initGui does anything.
 */
public class PluginInitMLWizard {

	public static void initPlugin() {
		
	}

	public static void initSplashTexts() {
	}

	public static void initGui(MainFrame mainFrame) {
		
		// Adds a Tools menu entry. Each click opens a new wizard window.
		mainFrame.getToolsMenu().add(new ResourceAction("classifier_recommender") {
			private static final long serialVersionUID = 5484204544748607684L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				new AutomaticSystemConstructionWizard("classifier_recommender_wizard").setVisible(true);
			}
        });
	}

	public static void initFinalChecks() {
	}

	public static void initPluginManager() {
		initRenderer();
		
	}

	public static void initRenderer() {
	}
	
}
