/*
 * An offline activation step that shows the license number and activation key for the user to send
 * to the vendor. The constructor sets the name and header texts and adds a copy button.
 * composeMessage hands three formats, built once in the static block, to the inherited
 * composeMessage. The overrides here supply the header arguments and the contact-sales and
 * visit-site sections from product info links, and leave buy-online empty. The copy button places
 * the number and key, on two lines, on the system clipboard.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.panes.OfflineLicensingWizardPane;
import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;

public class OfflineActivationWizardPane extends OfflineLicensingWizardPane implements ActionListener {
    static ResourceBundle res;
    
    public static final String NAME;
    
    /**Default constructor*/
    public OfflineActivationWizardPane() {
        setName(NAME);        
        setHeaderName(res.getString(strings[1]));
        setHeaderDescription(res.getString(strings[0]));
        
        putClientProperty(strings[3], strings[2]);
        
        // jbInit runs after name and header are set; its exceptions are printed and swallowed,
        // leaving the pane without a working copy button.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected String composeMessage() {
        return composeMessage(FORMAT_HEADER, FORMAT_BODY, FORMAT_FOOTER);
    }
    
    protected void composeHeader(MessageFormat format, StringBuffer buf) {
        // The cast requires this pane to sit in a LicenseActivationWizard, and the other compose
        // methods and the copy action assume the same.
        LicenseHostPro host = ((LicenseActivationWizard) getWizardDialog()).getLicenseHost(); 
        
        // The header format receives two arguments, {0} the license number and {1} the activation
        // key, and appends its output to buf.
        format.format(new Object[] {
            host.getLicense().getLicenseNumber(),
            host.getActivationKey()
        }, buf, new FieldPosition(0));
    }

    protected void composeBuyOnline(StringBuffer buf) {
    }
    
    protected void composeContactSales(StringBuffer buf) {
        // A missing link, or a link without a URL, leaves this section out entirely.
        ProductInfo.ProductInfoLink link = fProductInfo.getProductInfoLink(strings[6]);
        if (link == null || link.getURL() == null)
            return;

        LicenseHostPro host = ((LicenseActivationWizard) getWizardDialog()).getLicenseHost();
        // A URL starting with strings[8] is formatted with the email body format and any other
        // with the site body format. composeVisitSite makes the same choice.
        MessageFormat format = link.getURL().startsWith(strings[8]) ? FORMAT_BODY_EMAIL : FORMAT_BODY_SITE;
    
        // The bundle label is followed by a space so it does not run into the link text; the
        // arguments match those given to the header.
        composeBody(format, buf, res.getString(strings[7]) + " ", link, new Object[] {host.getLicense().getLicenseNumber(), host.getActivationKey()});
    }
    
    protected void composeVisitSite(StringBuffer buf) {
        ProductInfo.ProductInfoLink link = fProductInfo.getProductInfoLink(strings[11]);
        if (link == null || link.getURL() == null)
            return;

        LicenseHostPro host = ((LicenseActivationWizard) getWizardDialog()).getLicenseHost();
        MessageFormat format = link.getURL().startsWith(strings[8]) ? FORMAT_BODY_EMAIL : FORMAT_BODY_SITE;
        
        composeBody(format, buf, res.getString(strings[12]) + " ", link, new Object[] {host.getLicense().getLicenseNumber(), host.getActivationKey()});
    }

    private void jbInit() throws Exception {
        btnCopy.setToolTipText(res.getString(strings[10]));
        btnCopy.setText(res.getString(strings[9]));
        btnCopy.addActionListener(this);
        
        // Index 0 inserts the button first in the container's component order. It sits at column
        // 1, row 1, anchored to the top end of its cell with a 15 px top inset.
        add(btnCopy, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0), 0);
    }    
    
    JButton btnCopy = new JButton();
    
    private static final String[] strings;
    
    static {        
        strings = (new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        });
        NAME = decodeString(toXorChars(""));
        res = ResourceBundle.getBundle(decodeString(toXorChars("")));
        // The formats are built once per class load, and the header and footer mix bundle texts
        // with table strings, so they reflect the locale in effect at class load time.
        FORMAT_BODY_EMAIL = new MessageFormat(strings[19]);
        FORMAT_BODY_SITE = new MessageFormat(strings[24]);
        FORMAT_HEADER = new MessageFormat(strings[28] + res.getString(strings[17]) + strings[14] + strings[18]
            + res.getString(strings[22]) + strings[25] + strings[26] + res.getString(strings[20]) + strings[16]);
        FORMAT_FOOTER = new MessageFormat(strings[27] + res.getString(strings[13]) + strings[15] + strings[21] + strings[23]);
    }
    
    void btnCopy_actionPerformed() {
        LicenseHostPro host = ((LicenseActivationWizard) getWizardDialog()).getLicenseHost();
        // Clipboard text is strings[4], the license number, a newline, strings[5] and the
        // activation key. The null owner means no notice is given when the clipboard content is
        // replaced.
        String data = strings[4];
        data+=host.getLicense().getLicenseNumber();
        data+="\n";
        data+=strings[5];
        data+=host.getActivationKey();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(data), null);        
    }
    

    public void actionPerformed(ActionEvent e) {
        // Only the copy button is handled; events from any other source are ignored.
        if (e.getSource() == btnCopy) {
            btnCopy_actionPerformed();
        }
    }    

    static protected final MessageFormat FORMAT_BODY_EMAIL;        
    static protected final MessageFormat FORMAT_BODY_SITE;
    static protected final MessageFormat FORMAT_HEADER;
    static protected final MessageFormat FORMAT_FOOTER;

    /**
     * Only a one-character string has its character XORed with a fixed character; others pass
     * through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            if (chars.length != 0)
                chars[0] ^= '@';
        return chars;
    }

    /**
     * XORs each character in place with a five-key cycle picked by index modulo 5, the same in
     * both branches, and returns the interned string.
     */
    private static String decodeString(char[] chars) {
        if (chars.length <= 1) {
            int i = 0;
            int j = chars.length;
            while (j > i) {
                switch (i % 5) {
                case 0:
                    chars[i] ^= 87;
                    break;
    
                case 1:
                    chars[i] ^= 74;
                    break;
    
                case 2:
                    chars[i] ^= 77;
                    break;
    
                case 3:
                    chars[i] ^= 93;
                    break;
    
                default:
                    chars[i] ^= 64;
                    break;
                }
                i++;
            }
        } else {
            int k = 0;
            int l = chars.length;
            while (l > k) {
                switch (k % 5) {
                case 0:
                    chars[k] ^= 87;
                    break;
    
                case 1:
                    chars[k] ^= 74;
                    break;
    
                case 2:
                    chars[k] ^= 77;
                    break;
    
                case 3:
                    chars[k] ^= 93;
                    break;
    
                default:
                    chars[k] ^= 64;
                    break;
                }
                k++;
            }
        }
        return new String(chars).intern();
    }

}
