/* Stand-in for the RapidMiner host (not RapidMiner's code): icons. */
package com.rapidminer.gui.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class SwingTools {
	/** The image "com/rapidminer/resources/icons/<path>" from the class path, e.g. "16/cancel.png"; where no
	 * such image exists, a plain painted cross of the size the path starts with (16 else). */
	public static ImageIcon createIcon(String path) {
		URL url = SwingTools.class.getClassLoader().getResource("com/rapidminer/resources/icons/" + path);
		if (url != null)
			return new ImageIcon(url);
		int size = path.matches("\\d+/.*") ? Integer.parseInt(path.substring(0, path.indexOf('/'))) : 16;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(170, 40, 40));
		g.setStroke(new BasicStroke(size / 6f));
		g.drawLine(size / 4, size / 4, size * 3 / 4, size * 3 / 4);
		g.drawLine(size * 3 / 4, size / 4, size / 4, size * 3 / 4);
		g.dispose();
		return new ImageIcon(image);
	}
}
