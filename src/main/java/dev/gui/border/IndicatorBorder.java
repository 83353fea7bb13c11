/*
 * Reserves room beside a component for a short indicator text and draws it in red at the top
 * trailing corner. The nested CompoundBorder places it outside a component's own border, so
 * JTextFieldEx can recognise it. A null or empty indicator takes no space and draws nothing.
 */
package dev.gui.border;

import dev.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * Border that shows an indicator text (e.g. a mark for a required field) in red at the top trailing corner.
 */
public class IndicatorBorder extends AbstractBorder {
	/**
	 * The indicator border outside the original border of a component.
	 */
	public static class CompoundBorder extends javax.swing.border.CompoundBorder {
		public CompoundBorder(IndicatorBorder indicator, Border original) {
			super(indicator, original);
		}
	}

	protected String fIndicator;

	public IndicatorBorder(String indicator) {
		fIndicator = indicator;
	}

	public String getIndicator() {
		return fIndicator;
	}

	public void setIndicator(String indicator) {
		fIndicator = indicator;
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = insets.left = insets.bottom = 0;
		// The reserved width is the text width plus two pixels, so a 6-pixel-wide "*" reserves 8
		// pixels.
		insets.right = StringUtils.noValue(fIndicator) ? 0 : c.getFontMetrics(c.getFont()).stringWidth(fIndicator) + 2;
		// In right-to-left orientation the space moves to the left edge, where paintBorder draws
		// the text.
		if (!c.getComponentOrientation().isLeftToRight()) {
			insets.left = insets.right;
			insets.right = 0;
		}
		return insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (!StringUtils.noValue(fIndicator)) {
			FontMetrics fm = c.getFontMetrics(c.getFont());
			int textWidth = fm.stringWidth(fIndicator);
			g.setColor(Color.red);
			g.setFont(c.getFont());
			// Placing the baseline at y plus the ascent puts the top of the text at the top edge
			// of the border.
			g.drawString(fIndicator, c.getComponentOrientation().isLeftToRight() ? x + width - textWidth : x,
					y + fm.getAscent());
		}
	}
}
