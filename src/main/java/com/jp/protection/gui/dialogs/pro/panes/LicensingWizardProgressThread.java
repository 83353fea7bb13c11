/*
 * Runs the wizard's request off the Swing event thread, then always queues a
 * LicensingWizardProgressCompletion for that wizard on the event thread, whether request() returns
 * or throws.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;

import javax.swing.SwingUtilities;

class LicensingWizardProgressThread extends Thread {

    LicensingWizardProgressThread(LicensingWizardProgressPane source) {
        owner = source;
    }

    public void run() {
        // The cast runs before the try, so a dialog of another type throws here and nothing is
        // queued.
        LicensingWizardPro wizard = (LicensingWizardPro) owner.getWizardDialog();
        try {
            wizard.request();
        
        } finally {
            SwingUtilities.invokeLater(new LicensingWizardProgressCompletion(wizard));
        }    
    } 
    
    private final LicensingWizardProgressPane owner;
}
