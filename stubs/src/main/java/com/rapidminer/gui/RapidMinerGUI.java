/* Stand-in for the RapidMiner host (not RapidMiner's code): the host's main. It opens the main window and
 * calls the start-up hooks of the plug-in class named by the setting "rapidminer.plugin.init_class"
 * (default de.dfki.madm.mlwizard.PluginInitMLWizard): initPlugin, initSplashTexts, initGui(MainFrame),
 * initFinalChecks, initPluginManager. */
package com.rapidminer.gui;

import com.rapidminer.tools.ParameterService;

import javax.swing.SwingUtilities;

public class RapidMinerGUI {
	private static MainFrame mainFrame;

	public static MainFrame getMainFrame() {
		return mainFrame;
	}

	public static void main(String[] args) throws Exception {
		String initClass = ParameterService.getParameterValue("rapidminer.plugin.init_class");
		Class<?> plugin = Class.forName(initClass != null ? initClass : "de.dfki.madm.mlwizard.PluginInitMLWizard");
		SwingUtilities.invokeAndWait(() -> mainFrame = new MainFrame());
		SwingUtilities.invokeAndWait(() -> {
			try {
				plugin.getMethod("initPlugin").invoke(null);
				plugin.getMethod("initSplashTexts").invoke(null);
				plugin.getMethod("initGui", MainFrame.class).invoke(null, mainFrame);
				plugin.getMethod("initFinalChecks").invoke(null);
				plugin.getMethod("initPluginManager").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot start the plug-in " + plugin.getName() + ": " + e, e);
			}
			mainFrame.setVisible(true);
		});
	}
}
