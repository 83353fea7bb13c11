/*
 * Collects a serial number and picks the next pane from the enclosing LicensingWizardPro's setting
 * for skipping customer details. When skipping, the pane can finish directly and next goes
 * straight to the Internet connection pane; otherwise next leads to
 * SerialNumberCustomerWizardPane. Both next and finish call checkValid first, so an incomplete
 * number keeps the user on this pane, with an error shown and the field focused.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.SerialNumberTextField;
import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;

import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard pane where the user enters the serial number to get a license for.
 */
public class SerialNumberWizardPane extends WizardPane {
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	public static final String NAME = "SerialNumberWizardPane";

	WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	JLabel lblSerialNumber = new JLabel();
	SerialNumberTextField edtSerialNumber = new SerialNumberTextField();
	JPanel pnlFill = new JPanel();

	public SerialNumberWizardPane() {
		setName(NAME);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		pnlWizardHeader.setNameText(res.getString("SerialNumberWizardPane.name"));
		pnlWizardHeader.setDescriptionText(res.getString("SerialNumberWizardPane.description"));
		lblSerialNumber.setText(res.getString("SerialNumberWizardPane.serialNumber"));
		lblSerialNumber.setLabelFor(edtSerialNumber);
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(lblSerialNumber, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
		// Fill NONE keeps the serial field at its preferred width instead of stretching it.
		add(edtSerialNumber, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 5), 0, 0));
		add(pnlFill, new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/** @return the serial number, or null while it is incomplete */
	public String getSerialNumber() {
		return edtSerialNumber.getSerialNumber();
	}

	/** @return true when the wizard skips the customer's details for serial numbers */
	protected boolean isSkipCustomerInfo() {
		// The setting is read from the wizard on every call, so canFinish and next follow a change
		// to it. The enclosing dialog must be a LicensingWizardPro, or this cast throws.
		return ((LicensingWizardPro) getWizardDialog()).isSkipCustomerInfoForSerialNumbers();
	}

	/** Tells the user when the serial number is incomplete. */
	protected boolean checkValid() {
		if (getSerialNumber() != null)
			return true;
		// The error is shown first; focus then returns to the field so the user can correct it.
		error(res.getString("SerialNumberWizardPane.invalid"));
		edtSerialNumber.requestFocus();
		return false;
	}

	/** Goes to the customer's details, or past them when the wizard skips them. */
	public String next() {
		if (!checkValid())
			return WizardDialog.NEXT_PANE_NONE;
		// Example: with skipping on, a valid number goes to InternetConnectionWizardPane.NAME;
		// with skipping off, it goes to SerialNumberCustomerWizardPane.NAME.
		return isSkipCustomerInfo() ? InternetConnectionWizardPane.NAME : SerialNumberCustomerWizardPane.NAME;
	}

	public boolean canNext() {
		return true;
	}

	public boolean canFinish() {
		// Finish is offered only when no customer pane has to follow.
		return isSkipCustomerInfo();
	}

	public int finish() {
		// canFinish allows finishing when skipping is on, but this check still blocks an
		// incomplete number.
		return checkValid() ? 1 : 0;
	}
}
