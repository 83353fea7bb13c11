/*
 * Builds the text shown by one wizard pane from a header, up to three product link lines and a
 * footer. Each time the pane is activated, composeMessage walks a fixed sequence of steps that
 * each append to a shared StringBuffer, and the result replaces the pane's message. Link lines are
 * looked up in the ProductInfo held by the pane and formatted through one shared body pattern. The
 * static initializer fills the string table, the resource bundle and the three formats, and the
 * constructor and every compose step read them.
 */
package com.jp.protection.gui.dialogs.panes;

import com.jp.protection.pub.ProductInfo;

import dev.gui.wizard.MessageWizardPane;

import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class OfflineLicensingWizardPane extends MessageWizardPane
{

    public static final String NAME;
    /**
     * Source of the link entries; it must be set before activate runs, because each link step
     * calls getProductInfoLink on it without a null check.
     */
    protected ProductInfo fProductInfo;

    /**
     * Gets the fProductInfo property value.
     *
     * @return The fProductInfo property.
     * @see #setProductInfo
     */
    public ProductInfo getProductInfo()
    {
        return fProductInfo;
    }

    /**
     * Sets the fProductInfo property value.
     *
     * @param fProductInfo The new value for the property.
     * @see #getProductInfo
     */
    public void setProductInfo(ProductInfo fProductInfo)
    {
        this.fProductInfo = fProductInfo;
    }

    /** Creates a new instance of OfflineLicensingWizardPane */
    public OfflineLicensingWizardPane()
    {
        setName(NAME);
        setHeaderName(res.getString(strings[3]));
        setHeaderDescription(res.getString(strings[2]));
        putClientProperty(strings[0], strings[1]);
    }

    public void activate(String fromPaneName)
    {
        super.activate(fromPaneName);
        // The message is rebuilt on every activation, so changes made to the product info since
        // the pane was last shown appear in the text.
        setMessage(composeMessage());
    }

    protected String composeMessage()
    {
        return composeMessage(FORMAT_HEADER, FORMAT_BODY, FORMAT_FOOTER);
    }

    protected String composeMessage(MessageFormat head, MessageFormat body, MessageFormat foot)
    {
        // Steps run in a fixed order and each appends to this buffer, so reordering the calls
        // reorders the lines in the message.
        StringBuffer sb = new StringBuffer();
        composeHeader(head, sb);
        composeVisitSite(sb);
        composeContactSales(sb);
        composeBuyOnline(sb);
        composeActivate(sb);
        composeSupport(sb);
        composeFooter(foot, sb);
        return sb.toString();
    }

    protected void composeFooter(MessageFormat foot, StringBuffer sb)
    {
        // No arguments are supplied, so the footer pattern is emitted as built in the static
        // initializer.
        foot.format(null, sb, new FieldPosition(0));
    }

    protected void composeHeader(MessageFormat head, StringBuffer sb)
    {
        head.format(null, sb, new FieldPosition(0));
    }

    protected void composeVisitSite(StringBuffer sb)
    {
        ProductInfo.ProductInfoLink link = fProductInfo.getProductInfoLink(strings[5]);
        // A link that is absent or has no URL adds nothing, so the message may hold anywhere from
        // zero to three link lines.
        if (link != null && link.getURL() != null) {
            composeBody(sb, res.getString(strings[4]) + " ", link, null);
        }
    }

    /**
     * Appends nothing here; an override adds its lines after activation and before the footer.
     */
    protected void composeSupport(StringBuffer sb)
    {
    }

    protected void composeContactSales(StringBuffer sb)
    {
        ProductInfo.ProductInfoLink link = fProductInfo.getProductInfoLink(strings[8]);
        if (link != null && link.getURL() != null) {
            composeBody(sb, res.getString(strings[9]) + " ", link, null);
        }
    }

    protected void composeBuyOnline(StringBuffer sb)
    {
        ProductInfo.ProductInfoLink link = fProductInfo.getProductInfoLink(strings[7]);
        if (link != null && link.getURL() != null) {
            composeBody(sb, res.getString(strings[6]) + " ", link, null);
        }
    }

    /**
     * Appends nothing here; an override adds its lines after the buy-online line and before
     * support.
     */
    protected void composeActivate(StringBuffer sb)
    {
    }

    protected void composeBody(StringBuffer sb, String text, ProductInfo.ProductInfoLink link,
                               Object[] arguments)
    {
        composeBody(FORMAT_BODY, sb, text, link, arguments);
    }

    protected void composeBody(MessageFormat format, StringBuffer sb, String text,
                               ProductInfo.ProductInfoLink link, Object[] arguments)
    {
        // Slots 0 to 2 always hold label, URL and link text, and extra arguments start at 3; with
        // two extras the array has 5 entries, with null it has 3.
        Object[] allArguments = new Object[arguments == null ? 3 : 3 + arguments.length];
        allArguments[0] = text;
        allArguments[1] = link.getURL();
        allArguments[2] = link.getText();
        for (int i = 0; arguments != null && i < arguments.length; i++)
            allArguments[i + 3] = arguments[i];
        // Appends the formatted line to the end of the buffer.
        format.format(allArguments, sb, new FieldPosition(0));
    }
    static ResourceBundle res;
    protected static final MessageFormat FORMAT_HEADER;
    protected static final MessageFormat FORMAT_BODY;
    protected static final MessageFormat FORMAT_FOOTER;
    /**
     * Shared table of 18 entries, indexed by the constructor, the link steps and the format setup.
     */
    private static final String[] strings;

    static
    {
        String[] values = new String[18];
        NAME = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        values[5] = decode(toChars(""));
        values[6] = decode(toChars(""));
        values[7] = decode(toChars(""));
        values[8] = decode(toChars(""));
        values[9] = decode(toChars(""));
        values[10] = decode(toChars(""));
        values[11] = decode(toChars(""));
        values[12] = decode(toChars(""));
        values[13] = decode(toChars(""));
        values[14] = decode(toChars(""));
        values[15] = decode(toChars(""));
        values[16] = decode(toChars(""));
        values[17] = decode(toChars(""));
        // The table is assigned before the bundle lookups and format patterns below read from it.
        strings = values;
        res = ResourceBundle.getBundle(decode(toChars("")));
        // The bundle is loaded first, because the header and footer patterns embed text fetched
        // from it.
        FORMAT_HEADER = new MessageFormat(strings[15] +
                                          res.getString(strings[12]) +
                                          strings[14]);
        FORMAT_BODY = new MessageFormat(strings[17]);
        FORMAT_FOOTER = new MessageFormat(strings[11] +
                                          res.getString(strings[13]) +
                                          strings[16] + strings[10]);
    }

    // Single-character strings carry an extra mask on their only char.
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x29;
        return chars;
    }

    // Unmasks each char with a repeating five-value key.
    private static String decode(char[] chars)
    {
        int[] key = {67, 70, 120, 20, 41};
        // The key repeats every five chars, so the char at index 7 is masked with key[2], which is
        // 120.
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        // Interning returns the single shared instance for equal text.
        return new String(chars).intern();
    }

}
