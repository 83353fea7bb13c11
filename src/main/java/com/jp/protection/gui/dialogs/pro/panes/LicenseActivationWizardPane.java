/*
 * Shows up to three mutually exclusive activation choices (online, offline, choose a license) and
 * turns the selection into the name of the wizard pane to show next. Which choices appear is
 * driven by the fOptions bitmask: setWizardDialog and setOptions both call updateOptions, which
 * hides or shows each button and selects the first visible one. When the online choice is
 * selected, next, canFinish and finish all test bit 4 of the hosting wizard's license options.
 * That test decides between two follow-up panes, or lets the wizard finish directly. Each button
 * click calls the dialog's update method.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;

import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.lang.BitTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

//LicenseActivationWizardPane displays the possible activation options to the user and returns the selection as the next pane
//This Pane can be setup to display various options and this class allows mapping of "PaneName from options"
//For most cases this will be either Online Activation or Offline activation or already have a license file
public class LicenseActivationWizardPane
    extends WizardPane {
    /**
     * Loaded once when the class is initialised; every visible text on this pane is read from it
     * using keys held in strings.
     */
    static ResourceBundle res = ResourceBundle.getBundle(decode(toChars(""))); //$NON-NLS-1$

    /**
     * Set as this pane's component name in the constructor.
     */
    public static final String NAME = decode(toChars(""));

    WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
    JRadioButton rbtnActivateOnline = new JRadioButton();
    JRadioButton rbtnActivateOffline = new JRadioButton();
    ButtonGroup fButtonGroup = new ButtonGroup();
    JPanel pnlFill = new JPanel();

    /**
     * If jbInit throws, the exception is printed and swallowed, so the pane is still constructed,
     * possibly half laid out, and the client property is skipped.
     */
    public LicenseActivationWizardPane() {
        setName(NAME);
        try {
            jbInit();
            this.putClientProperty(strings[9], strings[10]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    GridBagLayout gridBagLayout = new GridBagLayout();

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout);

        pnlWizardHeader.setDescriptionText(res.getString(strings[2])); //$NON-NLS-1$
        pnlWizardHeader.setNameText(res.getString(strings[4])); //$NON-NLS-1$

        // Preselecting online gives the group a selection before updateOptions has run.
        rbtnActivateOnline.setSelected(true);
        rbtnActivateOnline.setText(res.getString(strings[1])); //$NON-NLS-1$
        // Each of the three listeners only forwards to getWizardDialog().update(), so a dialog
        // must be attached before the user can click.
        rbtnActivateOnline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rbtnActivateOnline_actionPerformed(e);
            }
        });
        rbtnActivateOffline.setText(res.getString(strings[0])); //$NON-NLS-1$
        rbtnActivateOffline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rbtnActivateOffline_actionPerformed(e);
            }
        });
        // rbtnChooseLicense is declared further down, but all field initializers run before the
        // constructor body, so it is already created here.
        rbtnChooseLicense.setText(res.getString(strings[3])); //$NON-NLS-1$

        rbtnChooseLicense.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rbtnChooseLicense_actionPerformed(e);
            }
        });

        // The group keeps at most one choice selected, which lets next() test the buttons in a
        // fixed order.
        fButtonGroup.add(rbtnActivateOnline);
        fButtonGroup.add(rbtnActivateOffline);
        fButtonGroup.add(rbtnChooseLicense);
        // The header spans both columns in row 0, and the choices sit in rows 1 to 3. The fill
        // panel at row 10 has weighty 1.0 and takes all spare height, which keeps the choices at
        // the top.
        this.add(pnlWizardHeader, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                                         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(rbtnActivateOnline, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                                            , GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
        this.add(rbtnActivateOffline, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                                             , GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        this.add(rbtnChooseLicense, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                                           , GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        this.add(pnlFill, new GridBagConstraints(1, 10, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER
                                                 , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Visibility is recomputed whenever a dialog is attached, so the online choice reflects
     * LicensingFacadeProvider.hasProviders() at that moment.
     */
    public void setWizardDialog(WizardDialog wizardDialog) {
        super.setWizardDialog(wizardDialog);
        updateOptions();
    }

    /**
     * Buttons are checked in the order online, offline, choose license, and null is returned if
     * none is selected. For online, the result is strings[8] when bit 4 of the license options is
     * set and strings[7] otherwise. The cast requires the hosting dialog to be a
     * LicenseActivationWizard.
     */
    public String next() {
        String nextPaneName = null;

        if (rbtnActivateOnline.isSelected()) {
            if (BitTools.checkBit( ( (LicenseActivationWizard) getWizardDialog()).getLicenseHost().
                                  getLicense().getLicenseOptions(),
                                  4)) {
                nextPaneName = strings[8];
            }
            else {
                nextPaneName = strings[7];
            }
        }
        else if (rbtnActivateOffline.isSelected()) {
            nextPaneName = strings[5];
        }
        else if (rbtnChooseLicense.isSelected()) {
            nextPaneName = strings[6];
        }

        return nextPaneName;

    }

    /**
     * True only for the online choice with bit 4 clear, the same case in which next() would return
     * strings[7]. Every other selection returns false.
     */
    public boolean canFinish(){
      boolean r = false;
      if (rbtnActivateOnline.isSelected()) {
          if (BitTools.checkBit( ( (LicenseActivationWizard) getWizardDialog()).getLicenseHost().
                                 getLicense().getLicenseOptions(),
                                 4)) {
              r = false;
          }
          else {
              r = true;
          }
      }

      return r;

    }


    /**
     * Mirrors canFinish: 1 only for the online choice with bit 4 clear, 0 in every other case.
     */
    public int finish(){
      int r = 0;
      if (rbtnActivateOnline.isSelected()) {
          if (BitTools.checkBit( ( (LicenseActivationWizard) getWizardDialog()).getLicenseHost().
                                 getLicense().getLicenseOptions(),
                                 4)) {
              r = 0;
          }
          else {
              r = 1;
          }
      }

      return r;

    }





    /**
     * True when either the online or the offline button is visible, whichever one is actually
     * selected.
     */
    public boolean canNext() {

        boolean temp = false; //in case neither is visible

        if (rbtnActivateOnline.isVisible()) {

            temp = true;
        }
        else if (rbtnActivateOffline.isVisible()) {

            temp = true;
        }

        return temp;

    }

    void rbtnActivateOnline_actionPerformed(ActionEvent e) {
        getWizardDialog().update();
    }

    void rbtnActivateOffline_actionPerformed(ActionEvent e) {
        getWizardDialog().update();

    }

    public void rbtnChooseLicense_actionPerformed(ActionEvent e) {
        getWizardDialog().update();
    }

    public int getOptions() {
        return fOptions;

    }

    /**
     * The refresh runs only when the value changes. Setting the same options again therefore does
     * not re-evaluate provider availability.
     */
    public void setOptions(int aOptions) {
        if (fOptions != aOptions) {
            fOptions = aOptions;
            updateOptions();
        }
    }

    /**
     * The online choice needs both a registered licensing provider and its option bit; the other
     * two need only their bit. The first visible choice, in the order online, offline, choose
     * license, becomes selected, and the group clears the others. If none is visible, the previous
     * selection is left untouched.
     */
    protected void updateOptions() {
        rbtnActivateOnline.setVisible(LicensingFacadeProvider.hasProviders() && BitTools.checkBit(fOptions, LicenseActivationWizard.OPTION_ACTIVATE_ONLINE));
        rbtnActivateOffline.setVisible(BitTools.checkBit(fOptions, LicenseActivationWizard.OPTION_ACTIVATE_OFFLINE));
        rbtnChooseLicense.setVisible(BitTools.checkBit(fOptions, LicenseActivationWizard.OPTION_CHOOSE_LICENSE));
        if (rbtnActivateOnline.isVisible()) {
            if (!rbtnActivateOnline.isSelected()) {
                rbtnActivateOnline.setSelected(true);
            }
        }
        else if (rbtnActivateOffline.isVisible()) {
            if (!rbtnActivateOffline.isSelected()) {
                rbtnActivateOffline.setSelected(true);
            }
        }
        else if (rbtnChooseLicense.isVisible()) {
            if (!rbtnChooseLicense.isSelected()) {
                rbtnChooseLicense.setSelected(true);
            }
        }

    }

    /**
     * Field initializers run before the constructor, so any updateOptions call from
     * setWizardDialog sees these defaults until setOptions changes them.
     */
    protected int fOptions = LicenseActivationWizard.DEFAULT_OPTIONS;
    JRadioButton rbtnChooseLicense = new JRadioButton();

    public String getIssueDescription() {
        return pnlWizardHeader.getDescriptionText();
    }

    /**
     * Overrides the bundle text that jbInit placed in the header. The same holds for setIssueName.
     */
    public void setIssueDescription(String aDescription) {
        pnlWizardHeader.setDescriptionText(aDescription);
    }

    public String getIssueName() {
        return pnlWizardHeader.getNameText();
    }

    public void setIssueName(String aName) {
        pnlWizardHeader.setNameText(aName);
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then returns the
     * interned string. With a single character, av starts at 0, but the loop still transforms
     * position 0 once before returning.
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
                case 0:  key = 0x27; break;
                case 1:  key = 0x75; break;
                case 2:  key = 0x40; break;
                case 3:  key = 0x64; break;
                default: key = 0x12;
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
     * A one-character input is XORed with 0x12 before decode sees it; the loop body runs at most
     * once because of the break. Longer inputs pass through unchanged.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        while (chars.length == 1) {
            if (chars.length != 0) {
                chars[0] ^= 0x12;
                break;
            }
        }
        return chars;
    }

    /**
     * Built once during class initialisation; the instance code reads indices 0 to 10 from it.
     */
    private static final String[] strings = {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars(""))
    };


}
