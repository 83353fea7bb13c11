package dev.gui;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * JPasswordField with settable minimum / preferred widths (see JTextFieldEx).
 */
public class JPasswordFieldEx extends JPasswordField {
	/**  Preferred width, -1 for the default. */
	protected int fPreferredWidth = -1;
	/**  Minimum width, -1 for the default. */
	protected int fMinimumWidth = -1;

	public JPasswordFieldEx() {
	}

	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// -1 keeps the look-and-feel width; any other value replaces only the width, and the
		// height still comes from super.
		if (fPreferredWidth != -1) dim.width = fPreferredWidth;
		return dim;
	}

	public void setPreferredWidth(int preferredWidth) {
		// The new width takes effect at the next layout; no revalidate is called here.
		fPreferredWidth = preferredWidth;
	}

	public Dimension getMinimumSize() {
		Dimension dim = super.getMinimumSize();
		if (fMinimumWidth != -1) dim.width = fMinimumWidth;
		return dim;
	}

	public void setMinimumWidth(int minimumWidth) {
		fMinimumWidth = minimumWidth;
	}
}
