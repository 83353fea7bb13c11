package dev.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel whose background runs from white at the leading edge to the background colour; painted even when not opaque.
 */
public class GradientPanel extends JPanel {
	public GradientPanel() {
	}

	protected void paintComponent(Graphics g) {
		// Painting on a copy keeps the paint change out of the caller's Graphics.
		Graphics2D g2 = (Graphics2D)g.create();
		// For right-to-left orientation the gradient is mirrored, so white stays at the leading
		// edge.
		boolean leftToRight = getComponentOrientation().isLeftToRight();
		g2.setPaint(new GradientPaint(leftToRight ? 0 : getWidth(), 0, Color.white,
				leftToRight ? getWidth() : 0, 0, getBackground()));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
