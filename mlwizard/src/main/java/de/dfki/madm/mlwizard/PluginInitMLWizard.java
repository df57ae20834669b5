/*
 * Entry points the host calls while the plugin starts up. initPlugin, initSplashTexts and
 * initFinalChecks do nothing. The work is in initGui, which adds two menu actions, and in
 * initPluginManager, which hands off to initRenderer.
 */
package de.dfki.madm.mlwizard;

import com.rapidminer.gui.MainFrame;
import com.rapidminer.gui.renderer.RendererService;
import com.rapidminer.gui.tools.ResourceAction;

import de.dfki.madm.mlwizard.gui.AutomaticSystemConstructionWizard;
import de.dfki.madm.paren.casebase.CaseBase;
import de.dfki.madm.paren.gui.casebase.CaseBaseExampleSetRenderer;
import de.dfki.madm.paren.gui.casebase.CaseBaseParameterRenderer;

import java.awt.event.ActionEvent;

/**
 * Static hooks for plugin start-up: initGui adds the wizards to the Tools menu, initPluginManager
 * registers the renderers.
 */
public class PluginInitMLWizard {

	public static void initPlugin() {
		
	}

	public static void initSplashTexts() {
	}

	public static void initGui(MainFrame mainFrame) {
		
		// The string is the action's resource key. Each click builds a fresh wizard, so no wizard
		// state carries over from one opening to the next.
		mainFrame.getToolsMenu().add(new ResourceAction("classifier_recommender") {
			private static final long serialVersionUID = 5484204544748607684L;
			@Override
			public void actionPerformed(ActionEvent e) {
				new AutomaticSystemConstructionWizard("classifier_recommender_wizard").setVisible(true);
			}
        });
		mainFrame.getToolsMenu().add(new ResourceAction("automatic_system_construction") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// This class has the same simple name as the imported wizard but lives in another
				// package, so it is written fully qualified.
				new de.dfki.madm.paren.gui.wizard.AutomaticSystemConstructionWizard("automatic_system_construction_wizard").setVisible(true);
			}
		});
	}

	public static void initFinalChecks() {
	}

	public static void initPluginManager() {
		initRenderer();
		
	}

	/**
	 * The views of a case base; CaseBasePreprocessesRenderer gives none and is left out.
	 */
	public static void initRenderer() {
		// Both renderers are registered for the same CaseBase type, which KnowledgeBase
		// implements, so a case base gets two separate views.
		RendererService.addRenderer(CaseBase.class, new CaseBaseExampleSetRenderer());
		RendererService.addRenderer(CaseBase.class, new CaseBaseParameterRenderer());
	}
	
}
