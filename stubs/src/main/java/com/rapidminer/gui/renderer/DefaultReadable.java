/* Stand-in for the RapidMiner host (not RapidMiner's code): a reportable; nothing reads its text. */
package com.rapidminer.gui.renderer;

import com.rapidminer.report.Reportable;

public class DefaultReadable implements Reportable {
	public DefaultReadable(String text) {
	}
}
