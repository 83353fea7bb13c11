package dev.gui;

import dev.gui.border.IndicatorBorder;
import dev.util.StringUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.MaskFormatter;

/**
 * JFormattedTextField with additional features:
 * <ul>
 * <li> text is automatically selected, when focus is gained. </li>
 * </ul>
 */
public class JFormattedTextFieldEx extends JFormattedTextField implements FocusListener, IndicatorHolder {
    /**
     * Returns null instead of empty text, unless ReturnEmptyText is set.
     * @see javax.swing.text.JTextComponent#getText()
     */
    public String getText() {
        final String text = super.getText();
        return isReturnEmptyText() ? text : (StringUtils.noValue(text) ? null : text);
    }
    /**  Prefix for exceptions. */
    private static final String ERROR_PREFIX;

    static {
        // decodes the exception prefix
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        ERROR_PREFIX = new String(chars).intern();
    }
    /**
     * Creates a field with a MaskFormatter and a blank placeholder.
     */
    public JFormattedTextFieldEx(String aMask) {
        this(aMask, ' ');
    }
    /**
     * Creates a field with a MaskFormatter.
     */
    public JFormattedTextFieldEx(String aMask, char aPlaceHolderCharacter) {
        super(createFormatter(aMask, aPlaceHolderCharacter));
        init();
    }
    /**
     * Creates a MaskFormatter, throws IllegalArgumentException for an invalid mask.
     */
    private static AbstractFormatter createFormatter(String aMask, char aPlaceHolderCharacter) {
        MaskFormatter formatter;
        try {
            formatter = new MaskFormatter(aMask);
            formatter.setPlaceholderCharacter(aPlaceHolderCharacter);
        } catch (Exception e) {
            throw new IllegalArgumentException(ERROR_PREFIX + aMask);
        }
        return formatter;
    }
    /**
     * @param value
     */
    public JFormattedTextFieldEx(Object value) {
        super(value);
        init();
    }
    /**
     * @param format
     */
    public JFormattedTextFieldEx(Format format) {
        super(format);
        init();
    }
    /**
     * @param formatter
     */
    public JFormattedTextFieldEx(AbstractFormatter formatter) {
        super(formatter);
        init();
    }
    /**
     * @param factory
     */
    public JFormattedTextFieldEx(AbstractFormatterFactory factory) {
        super(factory);
        init();
    }
    /**
     * @param factory
     * @param currentValue
     */
    public JFormattedTextFieldEx(AbstractFormatterFactory factory, Object currentValue) {
        super(factory, currentValue);
        init();
    }

    public JFormattedTextFieldEx() {
        super();
        init();
    }

    private void init() {
        addFocusListener(this);
    }
    /**
     * Select all text, when field gains focus.
     */ @Override
	public void focusGained(FocusEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                selectAll();
            }
        });
    }
    /**
     * Does nothing.
     */ @Override
	public void focusLost(FocusEvent event) {
    }
    /**
     * @see JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        if (fPreferredWidth != -1) dim.width = fPreferredWidth;
        if (fPreferredHeight != -1) dim.height = fPreferredHeight;
        return dim;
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
    /**
     * @see JComponent#getMinimumSize()
     */
    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        Insets insets = getInsets();
        dim.height = getFontMetrics(getFont()).getHeight()+insets.top+insets.bottom;
        if (fMinimumWidth != -1) dim.width = fMinimumWidth;
        if (fMinimumHeight != -1) dim.height = fMinimumHeight;
        return dim;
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
    /**  Drawer for empty indicator. */
    protected IndicatorBorder fIndicatorBorder;
    /**  Original Border. */
    protected Border fOriginalBorder;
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
     * Flag, whether empty text is returned instead of null. Per default <b>true</b>.
     * @return Returns the returnEmptyText.
     */
    public boolean isReturnEmptyText() {
        return fReturnEmptyText;
    }
    /**
     * @param returnEmptyText The returnEmptyText to set.
     */
    public void setReturnEmptyText(boolean returnEmptyText) {
        this.fReturnEmptyText = returnEmptyText;
    }
    /**  Flag, whether empty text is returned instead of null. Per default <b>true</b>. */
    protected boolean fReturnEmptyText = true;
    /**  Component Painter. */
    protected ComponentPainter fComponentPainter;

    /**
     * @return Returns the component painter
     */
    public ComponentPainter getComponentPainter() {
        return fComponentPainter;
    }
    /**
     * Set ComponentPainter.
     * @param theComponentPainter the fComponentPainter to set
     */
    public void setComponentPainter(ComponentPainter theComponentPainter) {
        if (fComponentPainter != theComponentPainter) {
            fComponentPainter = theComponentPainter;
            repaint();
        }
    }
    /**
     * Overridden to paint over foreground.
     */ @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (fComponentPainter != null) fComponentPainter.paint(g, this);
    }
}
