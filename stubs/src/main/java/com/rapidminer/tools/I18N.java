/* Stand-in for the RapidMiner host (not RapidMiner's code): GUI texts. They come from the plug-in's
 * resource com/rapidminer/resources/i18n/GUI.properties on the class path. */
package com.rapidminer.tools;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18N {
	public static ResourceBundle getGUIBundle() {
		return ResourceBundle.getBundle("com.rapidminer.resources.i18n.GUI");
	}

	/** The text for the key with the arguments filled in, or the key itself when there is no text. */
	public static String getMessage(ResourceBundle bundle, String key, Object... args) {
		String message = getMessageOrNull(bundle, key, args);
		return message == null ? key : message;
	}

	public static String getMessageOrNull(ResourceBundle bundle, String key, Object... args) {
		try {
			String text = bundle.getString(key);
			return args.length == 0 ? text : MessageFormat.format(text, args);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
