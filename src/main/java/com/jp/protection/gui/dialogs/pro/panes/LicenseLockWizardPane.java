/*
 * Shows a wizard step that reports a licensing issue and lets the user pick one recovery option,
 * try again or wait, with radio buttons. fOptions is a bit set tested with BitTools.
 * updateOptions() shows only the buttons whose bits are set and preselects the first visible one;
 * it runs when the pane is attached to a dialog and whenever setOptions() changes the value.
 * actionPerformed() records the user's choice in fSelectedOption and updates the dialog. next()
 * and canFinish() route the flow together: with no licensing server address known and
 * OPTION_CHOOSE_LS set, Finish is refused and next() names the step in strings[6]; otherwise it
 * names strings[7].
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.lang.BitTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LicenseLockWizardPane extends WizardPane implements ActionListener {
    static ResourceBundle res;

    /**
     * Pane name given to setName, built in the static block.
     */
    public static final String NAME;
    
    protected boolean isLicensingServerAddressKnown() {
        return ((LicenseLockWizard)fWizardDialog).isLicensingServerAddressKnown();
    }
    
    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#next()
     */
    public String next() {
        // Example: address unknown and OPTION_CHOOSE_LS set gives strings[6]; a known address
        // gives strings[7] whatever the bit, and so does an unknown address with the bit clear.
        return !isLicensingServerAddressKnown() && BitTools.checkBit(fOptions, LicenseLockWizard.OPTION_CHOOSE_LS) ? 
            strings[6] : 
            strings[7];
    }

    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#finish()
     */
    public int finish() {
        // Returns 1 without checks, the value LicensingServerWizardPane.finish() returns when a
        // server is chosen; whether Finish is offered is decided by canFinish().
        return 1;
    }
    
    
    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#canNext()
     */
    public boolean canNext() {
        // Next is offered only while at least one option button is visible. Before updateOptions()
        // first runs, both buttons have the default visible state, so this returns true.
        return rbtnTryAgain.isVisible() || rbtnWait.isVisible();
    }

    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#canFinish()
     */
    public boolean canFinish() {
        // Exactly the opposite of the case in next() that leads to strings[6], so Finish is
        // refused precisely when a server still has to be chosen.
        return isLicensingServerAddressKnown() || !BitTools.checkBit(fOptions, LicenseLockWizard.OPTION_CHOOSE_LS);
    }

    public LicenseLockWizardPane() {
        setName(NAME);
        
        try {
            // Exceptions from building the UI are printed and swallowed, so the pane may be only
            // partly built.
            jbInit();
            
            putClientProperty(strings[4], strings[5]);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#setWizardDialog(dev.gui.wizard.WizardDialog)
     */
    public void setWizardDialog(WizardDialog dialog) {
        super.setWizardDialog(dialog);
        // Runs after the base class stores the dialog, so the initial fOptions is applied once the
        // pane joins a wizard.
        updateOptions();
    }
    
    /**
     * @return the options
     */
    public int getOptions() {
        return fOptions;
    }
    /**
     * @param options the options to set
     */
    public void setOptions(int options) {
        // An unchanged value skips updateOptions(), so setting the same options again does not
        // reset the current selection.
        if (fOptions != options) {
            fOptions = options;
            updateOptions();
        }
    }
    
    protected void updateOptions() {
        rbtnTryAgain.setVisible(BitTools.checkBit(fOptions, LicenseLockWizard.OPTION_TRY_AGAIN));
        rbtnWait.setVisible(BitTools.checkBit(fOptions, LicenseLockWizard.OPTION_WAIT));
        
        // Preselection favours try again; with neither bit set both buttons are hidden and the old
        // selection stays.
        if (rbtnTryAgain.isVisible())
            rbtnTryAgain.setSelected(true);
        else if (rbtnWait.isVisible())
            rbtnWait.setSelected(true);
    }

    /**
     * Starts from the wizard's default bit set until setOptions() replaces it.
     */
    protected int fOptions = LicenseLockWizard.DEFAULT_OPTIONS;

    /**
     * @return the selectedOption
     */
    public int getSelectedOption() {
        return fSelectedOption;
    }

    /**
     * @return the issue description
     */
    public String getIssueDescription() {
        // The description lives only in the header component, so the getter returns what the
        // header shows, including the bundle text set in jbInit().
        return pnlWizardHeader.getDescriptionText();
    }

    /**
     * @param issueDescription the issue description to set
     */
    public void setIssueDescription(String issueDescription) {
        pnlWizardHeader.setDescriptionText(issueDescription);
    }

    /**
     * @return the issue name
     */
    public String getIssueName() {
        return pnlWizardHeader.getNameText();
    }

    /**
     * @param issueName the issue name to set
     */
    public void setIssueName(String issueName) {
        pnlWizardHeader.setNameText(issueName);
    }

    public void actionPerformed(ActionEvent e) {
        // Both buttons share this listener, and the ButtonGroup keeps at most one selected; if
        // neither is selected, fSelectedOption keeps its previous value.
        if (rbtnTryAgain.isSelected())
            fSelectedOption = LicenseLockWizard.OPTION_TRY_AGAIN;
        else if (rbtnWait.isSelected())
            fSelectedOption = LicenseLockWizard.OPTION_WAIT;

        // The dialog is updated after every click, even when the choice did not change.
        getWizardDialog().update();
    }


    private void jbInit() throws Exception {

        // Single-column grid: header in row 0, the two buttons in rows 1 and 2 at the line start,
        // and a filler in row 3 holding all vertical weight so the controls stay at the top.
        setLayout(new GridBagLayout());
        
        pnlWizardHeader.setDescriptionText(res.getString(strings[3]));
        pnlWizardHeader.setNameText(res.getString(strings[1]));
        
        // Try again starts selected, matching the initial fSelectedOption.
        rbtnTryAgain.setSelected(true);
        rbtnTryAgain.setText(res.getString(strings[0]));
        rbtnTryAgain.addActionListener(this);
        
        rbtnWait.setText(res.getString(strings[2]));
        rbtnWait.addActionListener(this);
        
        add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(rbtnTryAgain, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
        add(rbtnWait, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // The group makes the two buttons mutually exclusive.
        fButtonGroup.add(rbtnTryAgain);
        fButtonGroup.add(rbtnWait);
        
        add(pnlFill, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
    
    JRadioButton rbtnTryAgain = new JRadioButton();

    JRadioButton rbtnWait = new JRadioButton();

    ButtonGroup fButtonGroup = new ButtonGroup();
    
    /**
     * Holds OPTION_TRY_AGAIN until actionPerformed() records a click.
     */
    protected int fSelectedOption = LicenseLockWizard.OPTION_TRY_AGAIN;

    JPanel pnlFill = new JPanel();
    
    
    /**
     * Resource keys, client property values and next-step names, built in the static block.
     */
    private static final String[] strings;

    static {
        String[] ss = new String[8];
        NAME = toText(toChars(""));
        ss[0] = toText(toChars(""));
        ss[1] = toText(toChars(""));
        ss[2] = toText(toChars(""));
        ss[3] = toText(toChars(""));
        ss[4] = toText(toChars(""));
        ss[5] = toText(toChars(""));
        ss[6] = toText(toChars(""));
        ss[7] = toText(toChars(""));
        strings = ss;
        res = ResourceBundle.getBundle(toText(toChars("")));
    }

    // first step of decoding an obfuscated string: single characters get their own key
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Only a one-character input gets this extra XOR, followed by toText's index-0 key.
        if (cs.length == 1) {
            cs[0] ^= 0x4c;
        }
        return cs;
    }

    // second step of decoding an obfuscated string: xor with a repeating 5-char key
    private static String toText(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            // Keys repeat every five characters; index 9 gives 9 % 5 = 4, so the default key 76
            // applies.
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 76;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
