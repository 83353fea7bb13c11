package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.wizard.InternetConnectionWizardPane;

/**
 * Wizard pane with the customer's details sent with a serial number; the Internet connection pane comes next.
 */
public class SerialNumberCustomerWizardPane extends CustomerWizardPane {
	public static final String NAME = "SerialNumberCustomerWizardPane";

	public SerialNumberCustomerWizardPane() {
		setName(NAME);
		// CustomerWizardPane.next returns this name once the customer's details pass checkValid.
		setNextPaneName(InternetConnectionWizardPane.NAME);
		pnlWizardHeader.setNameText(res.getString("SerialNumberCustomerWizardPane.name"));
		pnlWizardHeader.setDescriptionText(res.getString("SerialNumberCustomerWizardPane.description"));
	}
}
