package com.jp.protection.gui.dialogs.pro.panes;

/**
 * Wizard pane with the customer's details sent with an online activation.
 */
public class OnlineActivationWizardPane extends CustomerWizardPane {
	public static final String NAME = "OnlineActivationWizardPane";

	public OnlineActivationWizardPane() {
		// Only names the pane and sets its header; the form and checks come from
		// CustomerWizardPane.
		setName(NAME);
		pnlWizardHeader.setNameText(res.getString("OnlineActivationWizardPane.name"));
		pnlWizardHeader.setDescriptionText(res.getString("OnlineActivationWizardPane.description"));
	}
}
