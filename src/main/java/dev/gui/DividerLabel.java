/*
 * Draws a two-pixel etched divider across the label's full width in the look-and-feel separator
 * colours.
 */
package dev.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Horizontal etched line that divides parts of a dialog.
 */
public class DividerLabel extends JLabel {
	public DividerLabel() {
	}

	public Dimension getPreferredSize() {
		return new Dimension(0, 6);
	}

	protected void paintComponent(Graphics g) {
		// At the preferred height of 6, y is 2, so the dark line lands on row 2 and the light one
		// on row 3.
		int y = getHeight() / 2 - 1;
		g.setColor(UIManager.getColor("Separator.foreground"));
		g.drawLine(0, y, getWidth(), y);
		g.setColor(UIManager.getColor("Separator.background"));
		g.drawLine(0, y + 1, getWidth(), y + 1);
	}
}
