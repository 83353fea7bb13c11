/*
 * Paints one line of text for a component. Height and width come from the font metrics of the
 * target component's font and are 0 when StringUtils.noValue reports that there is no text.
 * paintImpl sets fColor when it is present and draws the text with its baseline at the font
 * ascent.
 */
package dev.gui;

import dev.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class TextComponentPainter extends BasicComponentPainter {

    public TextComponentPainter() {}
	public TextComponentPainter(String text) {
	    // Passes 16 as the default height.
	    this(text, 16);
	}
	public TextComponentPainter(String text, int height) {
	    super(0, 0, height, true);
	    fText = text;
	}
	public String getText() {
		return fText;
	}
	public void setText(String text) {
		fText = text;
	}
	public int getHeight(Graphics g, Component c) {
		if (!StringUtils.noValue(getText())) {
			return g.getFontMetrics(c.getFont()).getHeight();
		}
		return 0;
	}

	public int getWidth(Graphics g, Component c) {
	    int result = 0;
        String text = getText();
		if (!StringUtils.noValue(text)) {
		    result = g.getFontMetrics(c.getFont()).charsWidth(text.toCharArray(), 0, text.length());
		}
		return result;
	}
	public Color getColor() {
		return fColor;
	}
	public void setColor(Color color) {
		fColor = color;
	}

	protected String fText;
	protected Color fColor;
	/**
	 * When fColor is null, the Graphics keeps its current color.
	 */
	protected void paintImpl(Graphics g, Component target) {
		if (fColor!=null)
			g.setColor(fColor);
		if (!StringUtils.noValue(getText())) {
			// A y of ascent puts the top of the text at y 0 of the painting area.
			g.drawString(getText(), 0, g.getFontMetrics(target.getFont()).getAscent());
		}
		
	}
}
