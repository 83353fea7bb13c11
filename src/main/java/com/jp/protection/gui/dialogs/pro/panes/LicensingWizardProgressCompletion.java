package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;

/**
 * Runs on the event thread once the licensing request thread has ended: the wizard processes the result.
 */
class LicensingWizardProgressCompletion implements Runnable {

	LicensingWizardProgressCompletion(LicensingWizardPro wizard) {
		this.wizard = wizard;
	}

	public void run() {
		// The wizard does all of the result handling; this class only makes the call.
		wizard.processRequestResult();
	}

	private final LicensingWizardPro wizard;
}
