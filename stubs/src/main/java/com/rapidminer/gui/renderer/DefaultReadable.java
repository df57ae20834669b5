/* Stand-in for the RapidMiner host (not RapidMiner's code): a reportable text. */
package com.rapidminer.gui.renderer;

import com.rapidminer.report.Reportable;

public class DefaultReadable implements Reportable {
	private final String text;

	public DefaultReadable(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
