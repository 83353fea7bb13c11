/*
 * Asks the user to confirm license deactivation with a check box. Next is enabled only when the
 * box is ticked and the license host reports that deactivation is possible. Pressing Next
 * deactivates through the host and passes the returned key to the wizard. If the license state
 * afterwards is not 5 and the notify-vendor-on-fail option is set, an error is shown and the
 * wizard is sent to the strings[1] pane instead of fNextPaneName. This pane never offers Finish.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;
import com.jp.protection.pub.pro.LicenseHostPro;

import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.lang.BitTools;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class LicenseDeactivationWizardPane
    extends WizardPane implements ActionListener {
    /**
     * Texts for the header, check box and note are read from this bundle.
     */
    static ResourceBundle res = ResourceBundle.getBundle(decode(toChars(""))); //$NON-NLS-1$

    public static final String NAME=decode(toChars(""));

    /**
     * Construction errors from jbInit are printed and otherwise ignored.
     */
    public LicenseDeactivationWizardPane() {
        try {
            this.setName(NAME);
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
    JCheckBox chkConfirmation = new JCheckBox();
    JLabel lblIcon = new JLabel();
    JLabel lblNote = new JLabel();
    JPanel pnlFill = new JPanel();

    /**
     * Reads fWizardDialog directly, so it requires a LicenseDeactivationWizard to be attached.
     */
    protected LicenseHostPro getLicenseHost(){
        return ((LicenseDeactivationWizard)this.fWizardDialog).getLicenseHost();
    }

    /**
     * Every call performs a deactivation through the host, so calling it twice deactivates twice.
     * The key is stored on the wizard before the state check, whatever the outcome.
     */
    public String next() {
        String nextPaneName = fNextPaneName;
        LicenseHostPro host = getLicenseHost();
        String deactivationKey = host.deactivateLicense();
        ((LicenseDeactivationWizard)this.fWizardDialog).setDeactivationKey(deactivationKey);
        if (host.getLicense(false).getLicenseState()!=5 && BitTools.checkBit(fOptions,LicenseDeactivationWizard.OPTION_NOTIFY_VENDOR_ON_FAIL)){
            WizardDialog.error(this, res.getString(strings[0]));
            nextPaneName = strings[1];
        }
        return nextPaneName;
    }

    /**
     * Re-evaluated on each update; the check box listener triggers one whenever it is toggled.
     */
    public boolean canNext() {
        LicenseHostPro host = getLicenseHost();
        return chkConfirmation.isSelected() && host.canDeactivateLicense();
    }

    private void jbInit() throws Exception {
        // Registering this pane as listener ties the check box to actionPerformed below.
        this.setPreferredSize(new Dimension(370, 220));
        chkConfirmation.addActionListener(this);
        this.setLayout(new GridBagLayout());
        lblIcon.setIcon(UIManager.getIcon(strings[2])); //$NON-NLS-1$
        pnlWizardHeader.setDescriptionText(res.getString(strings[5])); //$NON-NLS-1$
        pnlWizardHeader.setNameText(res.getString(strings[9])); //$NON-NLS-1$
        chkConfirmation.setText(res.getString(strings[7])); //$NON-NLS-1$
        lblNote.setRequestFocusEnabled(true);
        // The note is joined from six pieces: four fixed ones from strings around two bundle
        // texts.
        lblNote.setText(strings[10]+res.getString(strings[11])+strings[4]+strings[3]+res.getString(strings[8])+strings[6]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

        lblNote.setVerticalAlignment(SwingConstants.TOP);
        // A zero minimum and preferred size means the fill panel takes only space left over by its
        // weighty of 1.0.
        pnlFill.setMinimumSize(new Dimension(0, 0));
        pnlFill.setPreferredSize(new Dimension(0, 0));
        // Header in row 0 across two columns; icon in column 0 and note in column 1 of row 1;
        // check box in row 2 across both columns; fill in row 3.
        this.add(pnlWizardHeader,
                 new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(chkConfirmation,
                 new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                                        GridBagConstraints.NONE,
                                        new Insets(15, 5, 0, 0), 0, 0));
        this.add(lblNote,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(15, 5, 0, 0), 0, 0));

        this.add(pnlFill,
                 new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(lblIcon,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                                        GridBagConstraints.NONE,
                                        new Insets(15, 5, 0, 0), 0, 0));
    }



    public int finish() {
        return 0;
    }

    public boolean canFinish() {
        return false;
    }


    /**
     * Only the confirmation check box triggers this pane's update(), so canNext is checked again
     * after each toggle.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == chkConfirmation) {
            update();
        }
    }

    public int getOptions(){
         return fOptions;
    }

    /**
     * Stores the bits without refreshing the UI; the value is read only by next().
     */
    public void setOptions(int aOptions){
         fOptions=aOptions;
    }

    /**
     * Defaults apply until setOptions is called.
     */
    protected int fOptions=LicenseDeactivationWizard.DEFAULT_OPTIONS;

    /**
     * Same in-place scheme as the other panes: each character is XORed with a key chosen by its
     * index modulo 5, and the string is interned.
     */
    private static String decode(char[] chars) {
        int len = chars.length, pos = 0, av = (len != 1) ? 1:0;
        char key, a[] = chars, b[];
        while (true) {
            if (av != 0) {
                b = chars;
                if (len <= pos) {
                    return new String(a).intern();
                }
                av = 0;
            }
            else {
                b = a;
            }
            switch (pos%5) {
                case 0:  key = 0x24; break;
                case 1:  key = 0x27; break;
                case 2:  key = 0x45; break;
                case 3:  key = 0x6B; break;
                default: key = 0x09;
            }
            b[pos] = (char)(a[pos] ^ key);
            pos++;
            if (len != 0) {
                a = b;
                av = 1;
            }
            else {
                a = chars;
                av = 1;
            }
        }
    }

    /**
     * Only one-character inputs are changed, XORed once with 0x09.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        while (chars.length == 1) {
            if (chars.length != 0) {
                chars[0] ^= 0x09;
                break;
            }
        }
        return chars;
    }

    /**
     * Built once during class initialisation; indices 0 to 11 are used by next() and jbInit.
     */
    private static final String[] strings = {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };

}
