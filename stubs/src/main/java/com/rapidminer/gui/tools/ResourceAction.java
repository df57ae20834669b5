/* Stand-in for the RapidMiner host (not RapidMiner's code): an action whose name, tool tip and icon are
 * the GUI texts "gui.action.<key>.label", ".tip" and ".icon". */
package com.rapidminer.gui.tools;

import com.rapidminer.tools.I18N;

import java.util.ResourceBundle;

import javax.swing.AbstractAction;

public abstract class ResourceAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public ResourceAction(String i18nKey, Object... args) {
		ResourceBundle bundle = I18N.getGUIBundle();
		String key = "gui.action." + i18nKey;
		putValue(NAME, I18N.getMessage(bundle, key + ".label", args));
		putValue(SHORT_DESCRIPTION, I18N.getMessageOrNull(bundle, key + ".tip", args));
		String icon = I18N.getMessageOrNull(bundle, key + ".icon");
		if (icon != null)
			putValue(SMALL_ICON, SwingTools.createIcon("16/" + icon));
	}
}
