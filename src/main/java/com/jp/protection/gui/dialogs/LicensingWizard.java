package com.jp.protection.gui.dialogs;

import com.jp.protection.gui.dialogs.panes.LicenseLocationWizardPane;
import com.jp.protection.gui.dialogs.panes.LicensingWizardPane;

import dev.gui.UIUtils;

import java.awt.Component;
import java.util.ResourceBundle;

/**
 * Wizard that obtains a license when it is missing or broken: its first pane lets the user choose how.
 */
public class LicensingWizard extends BasicLicenseWizard {
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	/** The operation choice pane. */
	protected LicensingWizardPane fLicensingWizardPane;
	/** The license file choice pane. */
	protected LicenseLocationWizardPane fLicenseLocationWizardPane;
	/**
	 * Only stored and returned by this class.
	 */
	protected boolean fRequestExtEvaluation;
	/**
	 * Only stored and returned by this class.
	 */
	protected int fOptions;

	public LicensingWizard(Component parent) {
		super(parent);
		setTitle(res.getString("LicensingWizard.title"));
		fLicensingWizardPane = new LicensingWizardPane();
		addWizardPane(fLicensingWizardPane);
		fLicenseLocationWizardPane = new LicenseLocationWizardPane();
		addWizardPane(fLicenseLocationWizardPane);
		UIUtils.applyComponentOrientation(this);
	}

	public LicensingWizardPane getLicensingWizardPane() {
		return fLicensingWizardPane;
	}

	/** @return true to request an extended evaluation instead of a first one */
	public boolean isRequestExtEvaluation() {
		return fRequestExtEvaluation;
	}

	public void setRequestExtEvaluation(boolean requestExtEvaluation) {
		fRequestExtEvaluation = requestExtEvaluation;
	}

	/** @param issueName the issue shown in the first pane's header */
	public void setIssueName(String issueName) {
		fLicensingWizardPane.setIssueName(issueName);
	}

	public int getOptions() {
		return fOptions;
	}

	public void setOptions(int options) {
		fOptions = options;
	}

	/**
	 * Starts on the operation choice pane and runs modal.
	 * @return true when a license was obtained
	 */
	public boolean executeModal() {
		// Set on every run, so a reused wizard starts at the choice pane again rather than at the
		// pane where the last run ended.
		setActiveWizardPane(fLicensingWizardPane);
		return super.executeModal();
	}
}
