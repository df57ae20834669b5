/* Stand-in for the RapidMiner host (not RapidMiner's code): the base of the renderers. */
package com.rapidminer.gui.renderer;

public abstract class AbstractRenderer implements Renderer {
	@Override
	public String toString() {
		return getName();
	}
}
