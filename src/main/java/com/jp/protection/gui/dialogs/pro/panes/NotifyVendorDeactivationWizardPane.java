/*
 * A deactivation wizard step where the user chooses, with two grouped radio buttons, between
 * notifying the vendor online or offline. setOptions stores a bit mask and, when it changes,
 * updateControls shows each button according to its bit and selects the first visible one. next()
 * returns one of two pane names depending on the selection, canFinish holds only while online is
 * selected, and back navigation is refused. Each radio click calls update() so the choice takes
 * effect at once.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;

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

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NotifyVendorDeactivationWizardPane extends WizardPane implements ActionListener {
    static ResourceBundle res;
    WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
    JRadioButton rbtnOnline = new JRadioButton();
    JRadioButton rbtnOffline = new JRadioButton();
    ButtonGroup fButtonGroup = new ButtonGroup();
    JPanel pnlFill = new JPanel();
    
    public static final String NAME;

    /**Default constructor**/
    public NotifyVendorDeactivationWizardPane() {
        // Exceptions from layout setup are printed and swallowed, so construction still returns a
        // pane.
        try {
            setName(NAME);
            jbInit();
            
            putClientProperty(strings[7], strings[6]);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Component initialization
    GridBagLayout gridBagLayout = new GridBagLayout();
    
    private void jbInit() throws Exception {
        rbtnOnline.addActionListener(this);
        rbtnOffline.addActionListener(this);
	// gridBagLayout is declared below, but as an instance field initializer it is already set when
	// the constructor body calls jbInit.
	this.setLayout(gridBagLayout);
        pnlWizardHeader.setDescriptionText(res.getString(strings[1]));
        pnlWizardHeader.setNameText(res.getString(strings[0]));
        // Online is the initial choice until updateControls picks otherwise.
        rbtnOnline.setSelected(true);
        rbtnOnline.setText(res.getString(strings[2]));
        rbtnOffline.setText(res.getString(strings[3]));
        pnlFill.setMinimumSize(new Dimension(0, 0));
        pnlFill.setPreferredSize(new Dimension(0, 0));

        // One column of four rows. The header stretches horizontally, the buttons sit at line
        // start, and the filler takes all spare height (weighty 1.0) so the controls stay at the
        // top.
        this.add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(rbtnOnline, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
        this.add(rbtnOffline, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // Grouping makes the two buttons mutually exclusive.
        fButtonGroup.add(rbtnOnline);
        fButtonGroup.add(rbtnOffline);
        this.add(pnlFill, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    
    }  
    
    /**{@inheritDoc}**/
    public boolean canFinish() {
        // Finishing is possible only on the online path; the offline choice has to go through
        // next().
        return rbtnOnline.isSelected();
    }
    
    /**{@inheritDoc}**/
    public boolean canBack() {
        return false;
    }
    
    /**{@inheritDoc}**/
    public int finish() {
        return 1;
    }

    /**{@inheritDoc}**/
    public int getOptions() {
        return fOptions;
    }
    
    /**{@inheritDoc}**/
    public void setOptions(int options) {
        // An unchanged mask skips updateControls, so repeating the same options does not reset the
        // user's choice.
        if (fOptions == options) return;
    
        fOptions = options;
    
        updateControls();
    }
    
    /**{@inheritDoc}**/
    protected void updateControls() {
        // Online is shown only if at least one licensing facade provider exists and its bit is
        // set. For a mask with only the offline bit, online is hidden and offline is selected, so
        // next() returns strings[4] and canFinish is false. If neither button is visible, neither
        // branch below runs and the earlier selection stays.
        rbtnOnline.setVisible(LicensingFacadeProvider.hasProviders() && BitTools.checkBit(fOptions, LicenseDeactivationWizard.OPTION_DEACTIVATE_ONLINE));
        rbtnOffline.setVisible(BitTools.checkBit(fOptions, LicenseDeactivationWizard.OPTION_DEACTIVATE_OFFLINE));
        
        if (rbtnOnline.isVisible()) {
            rbtnOnline.setSelected(true);
        }
        else
        if (rbtnOffline.isVisible()) {
            rbtnOffline.setSelected(true);
        }
        
        update();
    }    
    
    /**{@inheritDoc}**/
    public boolean canNext() {
        return true;
    }
    
    /**{@inheritDoc}**/
    public String next() {
        // The selection picks the pane name: strings[5] for online, strings[4] for offline.
        return (rbtnOnline.isSelected()) ? strings[5] : strings[4];
    }
    
    // bit 1: online, bit 2: offline
    protected int fOptions = LicenseDeactivationWizard.DEFAULT_OPTIONS;

    private static final String[] strings;
    
    static {        
        // The fields declared above without initializers get their values here, when the class
        // loads.
        strings = (new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        });
        NAME = decodeString(toXorChars(""));
        res = ResourceBundle.getBundle(decodeString(toXorChars("")));
    }
    
    /**{@inheritDoc}**/
    public void actionPerformed(ActionEvent e) {
        // Any radio click triggers the same update() that updateControls ends with.
        update();
    }

    /**
     * Copies the string into a char array. Only a one-character string has its character XORed
     * with a fixed character.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            if (chars.length != 0)
                chars[0] ^= '*';
        return chars;
    }

    /**
     * XORs every character in place with a five-key cycle picked by index modulo 5, the same in
     * both branches, and interns the result.
     */
    private static String decodeString(char[] chars) {
        if (chars.length <= 1) {
            int i = 0;
            int j = chars.length;
            while (j > i) {
                switch (i % 5) {
                case 0:
                    chars[i] ^= 33;
                    break;
    
                case 1:
                    chars[i] ^= 109;
                    break;
    
                case 2:
                    chars[i] ^= 89;
                    break;
    
                case 3:
                    chars[i] ^= 116;
                    break;
    
                default:
                    chars[i] ^= 42;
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
                    chars[k] ^= 33;
                    break;
    
                case 1:
                    chars[k] ^= 109;
                    break;
    
                case 2:
                    chars[k] ^= 89;
                    break;
    
                case 3:
                    chars[k] ^= 116;
                    break;
    
                default:
                    chars[k] ^= 42;
                    break;
                }
                k++;
            }
        }
        return new String(chars).intern();
    }

}
