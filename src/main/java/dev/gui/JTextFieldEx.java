package dev.gui;

import dev.gui.border.IndicatorBorder;
import dev.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * JTextField that selects its text when focused, has settable minimum / preferred widths
 * and shows an indicator (see JFormattedTextFieldEx).
 */
public class JTextFieldEx extends JTextField implements FocusListener, IndicatorHolder {
	/**  Drawer for the indicator. */
	protected IndicatorBorder fIndicatorBorder;
	/**  Original Border. */
	protected Border fOriginalBorder;
	/**  Preferred width, -1 for the default. */
	protected int fPreferredWidth = -1;
	/**  Minimum width, -1 for the default. */
	protected int fMinimumWidth = -1;

	public JTextFieldEx() {
		addFocusListener(this);
	}

	/**
	 * Select all text, when field gains focus.
	 */
	public void focusGained(FocusEvent event) {
		// Selection is deferred until pending events are handled, so the caret placed by a
		// focusing mouse click does not undo it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				selectAll();
			}
		});
	}

	public void focusLost(FocusEvent event) {
	}

	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		if (fPreferredWidth != -1) dim.width = fPreferredWidth;
		return dim;
	}

	public void setPreferredWidth(int preferredWidth) {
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

	/**
	 * Adds the IndicatorBorder to the original border.
	 */
	public void updateUI() {
		super.updateUI();
		// After a look-and-feel change the border can still be the compound one; saving that as
		// the original would nest indicators.
		if (!(getBorder() instanceof IndicatorBorder.CompoundBorder))
			fOriginalBorder = getBorder();
		// updateUI also runs from the JTextField constructor, before this class's field
		// initialisers; the indicator border is therefore created lazily.
		updateBorder();
	}

	/**
	 * Shows the indicator border only when an indicator is set.
	 */
	private void updateBorder() {
		if (!StringUtils.noValue(getIndicator())) {
			// The border is rebuilt each time, because its insets follow the indicator width.
			setBorder(new IndicatorBorder.CompoundBorder(fIndicatorBorder, fOriginalBorder));
		} else {
			setBorder(fOriginalBorder);
		}
	}

	public String getIndicator() {
		return getIndicatorBorder().getIndicator();
	}

	public void setIndicator(String anIndicator) {
		// Only the same reference skips the update; an equal but distinct string still rebuilds
		// the border.
		if (anIndicator != getIndicator()) {
			getIndicatorBorder().setIndicator(anIndicator);
			updateBorder();
		}
	}

	/**
	 * Creates an IndicatorBorder, if null.
	 */
	protected IndicatorBorder getIndicatorBorder() {
		if (fIndicatorBorder == null) fIndicatorBorder = new IndicatorBorder(null);
		return fIndicatorBorder;
	}
}
