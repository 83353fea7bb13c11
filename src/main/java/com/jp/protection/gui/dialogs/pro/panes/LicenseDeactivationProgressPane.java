/*
 * A progress pane that runs the wizard's online deactivation on a background thread when started.
 * It then queues processDeactivationResult on the Swing event thread. The result step is queued
 * even if deactivation throws, and stop halts the worker thread with Thread.stop.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;

import dev.gui.wizard.ProgressWizardPane;

import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class LicenseDeactivationProgressPane
    extends ProgressWizardPane {
    /**
     * Header texts are read from this bundle with keys from strings.
     */
    static ResourceBundle res = ResourceBundle.getBundle(decode(toChars(""))); //$NON-NLS-1$

    public static final String NAME=decode(toChars(""));

    public LicenseDeactivationProgressPane() {
        this.setName(NAME);



            pnlWizardHeader.setDescriptionText(res.getString(strings[3])); //$NON-NLS-1$
            pnlWizardHeader.setNameText(res.getString(strings[0])); //$NON-NLS-1$


                // Sets a client property on this component, with both key and value taken from
                // strings.
                this.putClientProperty(strings[2], strings[1]);
    }

    /**
     * Null until start() runs; stop() reads it to find the worker.
     */
    protected Thread fThread;

    @Override
    public boolean start() {
        super.start();
        // The cast needs the hosting dialog to be a LicenseDeactivationWizard. The finally block
        // makes sure result handling is queued on the event thread even when deactivateOnline
        // throws; the exception still ends the thread afterwards.
        fThread = new Thread(){
            @Override
            public void run() {
                LicenseDeactivationWizard wizardDialog = (LicenseDeactivationWizard)getWizardDialog();
                try {
                    wizardDialog.deactivateOnline();
                }
                finally{
                    SwingUtilities.invokeLater(new Runnable(){
                      public void run(){
                        wizardDialog.processDeactivationResult();
                      }
                    });
                }
            }
        };
        fThread.start();
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean stop() {
        boolean result = true;
        if (fThread != null) {
            fThread.stop();
            result = fThread.isInterrupted();
        }
        return result;
    }

    @Override
    protected String getCancelPrompt() {
        return null;
    }

    /**
     * Transforms the array in place, XORing each character with a key picked by its index modulo
     * 5, then interns the result.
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
                case 0:  key = 0x6D; break;
                case 1:  key = 0x1F; break;
                case 2:  key = 0x2F; break;
                case 3:  key = 0x52; break;
                default: key = 0x56;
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
     * Only a one-character input is changed, XORed once with 0x56; the break ends the loop after
     * one pass.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        while (chars.length == 1) {
            if (chars.length != 0) {
                chars[0] ^= 0x56;
                break;
            }
        }
        return chars;
    }

    /**
     * Filled once during class initialisation; indices 0 to 3 are used in the constructor.
     */
    private static final String[] strings = {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };

}
