/* Stand-in for the RapidMiner host (not RapidMiner's code): the main window's process view. */
package com.rapidminer.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ProcessPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ProcessRenderer renderer = new ProcessRenderer();

	public ProcessPanel() {
		super(new BorderLayout());
		add(renderer, BorderLayout.CENTER);
	}

	public ProcessRenderer getProcessRenderer() {
		return renderer;
	}
}
