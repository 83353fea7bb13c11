package dev.gui;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Paints over a component.
 */
public interface ComponentPainter {
	/** Paints over the component with its graphics. */
	void paint(Graphics g, Component c);
}
