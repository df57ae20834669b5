/* Stand-in for the RapidMiner host (not RapidMiner's code): cards, one shown at a time, chosen with radio
 * buttons above them. */
package com.rapidminer.gui.tools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioCardPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final CardLayout cardLayout = new CardLayout();
	private final JPanel cards = new JPanel(cardLayout);
	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final ButtonGroup group = new ButtonGroup();

	/** renderable: the object the cards show (not used by the stand-in). */
	public RadioCardPanel(String title, Object renderable) {
		super(new BorderLayout());
		buttons.add(new JLabel(title + ":"));
		add(buttons, BorderLayout.PAGE_START);
		add(cards, BorderLayout.CENTER);
	}

	/** Adds a card; the first one added is shown. */
	public void addCard(String name, Component component) {
		String id = String.valueOf(group.getButtonCount());
		JRadioButton button = new JRadioButton(name, group.getButtonCount() == 0);
		button.addActionListener(e -> cardLayout.show(cards, id));
		group.add(button);
		buttons.add(button);
		cards.add(component, id);
	}
}
