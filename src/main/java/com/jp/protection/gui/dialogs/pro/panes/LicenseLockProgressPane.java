/*
 * Shows the progress step of the license-lock wizard. It runs the lock operation on a background
 * thread and hands the outcome back to the Swing event thread. The constructor fills the pane
 * header from the resource bundle, using keys in the strings table that the static block builds
 * before any instance exists. start() launches fThread, which calls lockLicense() on the owning
 * LicenseLockWizard and then queues processLockLicenseResult() with invokeLater, whether
 * lockLicense() returned or threw.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.wizard.ProgressWizardPane;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class LicenseLockProgressPane extends ProgressWizardPane {
    /**
     * Loaded once in the static block after the strings table, so every constructor can read it.
     */
    static ResourceBundle res;

    public static final String NAME;

    public LicenseLockProgressPane() {
        setName(NAME);
        pnlWizardHeader.setDescriptionText(res.getString(strings[2]));
        pnlWizardHeader.setNameText(res.getString(strings[3]));
        putClientProperty(strings[1], strings[0]);
    }

    /* (non-Javadoc)
     * @see dev.gui.wizard.ProgressWizardPane#start()
     */
    public boolean start() {
        super.start();
        fThread = new Thread() {
            public void run() {
                // The dialog is read inside run(), so the pane must already belong to a
                // LicenseLockWizard when the thread runs, or the cast throws.
                final LicenseLockWizard wizardDialog = (LicenseLockWizard)getWizardDialog();
                
                try {
                    wizardDialog.lockLicense();
                }
                finally {
                    // Queued from the finally block so processLockLicenseResult() runs on the
                    // event dispatch thread whether or not lockLicense() completed normally.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            wizardDialog.processLockLicenseResult();                            
                        }
                    });
                }
            
            }
        };
        
        fThread.start();
        // Returns true as soon as the thread is started, before the lock work has finished.
        return true;
    }

    /* (non-Javadoc)
     * @see dev.gui.wizard.ProgressWizardPane#stop()
     */
    public boolean stop() {
        boolean result = true;
        
        // When start() was never called there is no thread to halt, and true is returned.
        if (fThread != null) {
            fThread.stop();
            result = fThread.isInterrupted();
        }
        
        return result;
    }

    /* (non-Javadoc)
     * @see dev.gui.wizard.ProgressWizardPane#getCancelPrompt()
     */
    protected String getCancelPrompt() {
        return null;
    }

    protected Thread fThread;

    /**
     * Resource keys and client property values for the constructor, filled once in the static
     * block.
     */
    private static final String[] strings;

    static {
        String[] ss = new String[4];
        NAME = toText(toChars(""));
        ss[0] = toText(toChars(""));
        ss[1] = toText(toChars(""));
        ss[2] = toText(toChars(""));
        ss[3] = toText(toChars(""));
        strings = ss;
        res = ResourceBundle.getBundle(toText(toChars("")));
    }

    // first step of decoding an obfuscated string: single characters get their own key
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // A one-character input is XORed here and then XORed again by toText with its index-0 key;
        // longer inputs pass through unchanged.
        if (cs.length == 1) {
            cs[0] ^= 0x77;
        }
        return cs;
    }

    // second step of decoding an obfuscated string: xor with a repeating 5-char key
    private static String toText(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The key depends on the position modulo 5; for example, index 7 gives 7 % 5 = 2 and
            // key 63.
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 119;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(cs).intern();
    }
}
