/*
 * When the progress pane starts, it runs the license activation of the enclosing
 * LicenseActivationWizard on a new background thread, then hands the result back to the wizard on
 * the Swing event thread.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;

import dev.gui.wizard.ProgressWizardPane;

import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * Progress pane that activates the license on a thread, then lets the wizard process the result.
 */
public class LicenseActivationProgressPane extends ProgressWizardPane {
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	public static final String NAME = "LicenseActivationProgressPane";

	protected Thread fThread;

	public LicenseActivationProgressPane() {
		setName(NAME);
		pnlWizardHeader.setNameText(res.getString("LicenseActivationProgressPane.name"));
		pnlWizardHeader.setDescriptionText(res.getString("LicenseActivationProgressPane.description"));
	}

	public boolean start() {
		super.start();
		fThread = new Thread() {
			public void run() {
				// The enclosing dialog must be a LicenseActivationWizard, or this cast throws on
				// the worker thread.
				final LicenseActivationWizard wizardDialog = (LicenseActivationWizard) getWizardDialog();
				try {
					wizardDialog.activateLicense();
				} finally {
					// Because this is in finally, processActivationResult is queued even when
					// activateLicense throws; invokeLater runs it on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wizardDialog.processActivationResult();
						}
					});
				}
			}
		};
		fThread.start();
		return true;
	}

	@SuppressWarnings("deprecation")
	public boolean stop() {
		// The null check covers stop being called before start has created a thread.
		if (fThread != null)
			fThread.stop();
		return true;
	}

	protected String getCancelPrompt() {
		return null;
	}
}
