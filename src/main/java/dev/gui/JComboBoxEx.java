package dev.gui;

import dev.gui.border.IndicatorBorder;
import dev.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.border.Border;

/**
 * JComboBox enhanced by visual features.
 */
public class JComboBoxEx extends JComboBox implements FocusListener, IndicatorHolder {
	/** Key selection manager that never selects an item. */
	public static class DummyKeySelectionManager implements KeySelectionManager {
        @Override
		public int selectionForKey(char aKey, ComboBoxModel aModel) {
			return -1;
		}
	}
    /** Drawer for empty indicator. */
    protected IndicatorBorder fIndicatorBorder;
    /** Original Border. */
    protected Border   fOriginalBorder;
    // constructor
    public JComboBoxEx(ComboBoxModel aModel)                        { super(aModel); }
    public JComboBoxEx(Object[]  anArrayOfItems)                    { super(anArrayOfItems); }
    public JComboBoxEx(Vector    aVectorOfItems)                    { super(aVectorOfItems); }
    public JComboBoxEx()                                            { super(); }
    /**
     * @see javax.swing.JComboBox#setEditor(javax.swing.ComboBoxEditor)
     */
    @Override
	public void setEditor(ComboBoxEditor anEditor) {
        if (getEditor() != null) getEditor().getEditorComponent().removeFocusListener(this);
        super.setEditor(anEditor);
        if (getEditor() != null) getEditor().getEditorComponent().addFocusListener(this);
    }
    
    /**
     * Select all text of the combo box editor.
     */
    public void focusGained(FocusEvent event) {
        getEditor().selectAll();
    }

    /**
     * @param theEvent
     */
    public void focusLost(FocusEvent theEvent) {
    }

    /**
     * Adds the IndicatorBorder to the original border.
     */
    @Override
	public void updateUI() {
        super.updateUI();
        if (!(getBorder() instanceof IndicatorBorder.CompoundBorder))
            fOriginalBorder = getBorder();
        updateBorder();
    }

    /**
     * Shows the indicator border only when an indicator is set.
     */
    private void updateBorder() {
        if (!StringUtils.noValue(getIndicator())) {
            setBorder(new IndicatorBorder.CompoundBorder(fIndicatorBorder, fOriginalBorder));
        } else {
            setBorder(fOriginalBorder);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getIndicator() {
        return getIndicatorBorder().getIndicator();
    }

    /**
     * @param    anIndicator
     */
    public void setIndicator(String anIndicator) {
        if (anIndicator != getIndicator()) {
            getIndicatorBorder().setIndicator(anIndicator);
            updateBorder();
        }
    }

    /**
     * Creates an IndicatorBorder, if null.
     * @return the IndicatorBorder
     */
    protected IndicatorBorder getIndicatorBorder() {
        if (fIndicatorBorder == null) fIndicatorBorder = new IndicatorBorder(null);
        return fIndicatorBorder;
    }

    /**
     * @see JComponent#getMinimumSize()
     */
    public Dimension getMinimumSize() {
        Dimension minDimension = super.getMinimumSize();
        if (fMinimumWidth != -1) minDimension.width = fMinimumWidth;
        if (fMinimumHeight != -1) minDimension.height = fMinimumHeight;
        return minDimension;
    }

    /**
     * @return Returns the minimumHeight.
     */
    public int getMinimumHeight() {
        return fMinimumHeight;
    }
    /**
     * @param minimumHeight The MinimumHeight to set.
     */
    public void setMinimumHeight(int minimumHeight) {
        fMinimumHeight = minimumHeight;
    }
    /**
     * @return Returns the minimumWidth.
     */
    public int getMinimumWidth() {
        return fMinimumWidth;
    }
    /**
     * @param minimumWidth The MinimumWidth to set.
     */
    public void setMinimumWidth(int minimumWidth) {
        fMinimumWidth = minimumWidth;
    }
    /**  Minimum height. */
    protected int fMinimumHeight = -1;
    /**  Minimum width. */
    protected int fMinimumWidth = -1;
    /**
     * @see JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        Dimension prefDimension = super.getPreferredSize();
        if (fPreferredWidth != -1) prefDimension.width = fPreferredWidth;
        if (fPreferredHeight != -1) prefDimension.height = fPreferredHeight;
        return prefDimension;
    }
    /**
     * @return Returns the preferredHeight.
     */
    public int getPreferredHeight() {
        return fPreferredHeight;
    }
    /**
     * @param preferredHeight The preferredHeight to set.
     */
    public void setPreferredHeight(int preferredHeight) {
        this.fPreferredHeight = preferredHeight;
    }
    /**
     * @return Returns the preferredWidth.
     */
    public int getPreferredWidth() {
        return fPreferredWidth;
    }
    /**
     * @param preferredWidth The preferredWidth to set.
     */
    public void setPreferredWidth(int preferredWidth) {
        this.fPreferredWidth = preferredWidth;
    }
    /**  Preferred height. */
    protected int fPreferredHeight = -1;
    /**  Preferred width. */
    protected int fPreferredWidth = -1;
}
