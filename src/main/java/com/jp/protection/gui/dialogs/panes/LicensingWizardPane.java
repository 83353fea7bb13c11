/*
 * Offers four mutually exclusive ways to obtain a license and maps the chosen one to the name of
 * the pane that handles it. Only the license-file option is visible at first; the wizard enables
 * the others, and each enable call reselects the first visible option in the fixed order
 * evaluation, serial number, licensing server, license file. getSelectedOperation turns the
 * selection into an OPERATION_ code and next turns that code into a pane name, so both must be
 * kept in step when an option is added. The pane can go on but never finish.
 */
package com.jp.protection.gui.dialogs.panes;

import com.jp.protection.gui.dialogs.pro.panes.LicensingServerWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.RequestEvaluationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.SerialNumberWizardPane;

import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * First pane of the licensing wizard: the user chooses how to obtain a license.
 */
public class LicensingWizardPane extends WizardPane implements ActionListener {
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	public static final String NAME = "LicensingWizardPane";

	/** Install a license file. */
	public static final int OPERATION_CHOOSE_LICENSE = 1;
	/** Request an evaluation license. */
	public static final int OPERATION_REQUEST_EVALUATION = 2;
	/** Get a license for a serial number. */
	public static final int OPERATION_ENTER_SERIAL_NUMBER = 3;
	/** Get a license from a licensing server. */
	public static final int OPERATION_LICENSING_SERVER = 5;

	WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	JRadioButton rbtnRequestEval = new JRadioButton();
	JRadioButton rbtnEnterSerialNumber = new JRadioButton();
	JRadioButton rbtnLicensingServer = new JRadioButton();
	JRadioButton rbtnChooseLicense = new JRadioButton();
	/**
	 * The group keeps at most one of the four buttons selected.
	 */
	ButtonGroup fButtonGroup = new ButtonGroup();
	JPanel pnlFill = new JPanel();

	public LicensingWizardPane() {
		setName(NAME);
		try {
			jbInit();
			// Runs after jbInit, when only the license-file button is visible, so that button
			// starts out selected.
			updateOptions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		pnlWizardHeader.setNameText(res.getString("LicensingWizardPane.name"));
		pnlWizardHeader.setDescriptionText(res.getString("LicensingWizardPane.description"));
		rbtnRequestEval.setText(res.getString("LicensingWizardPane.requestEvaluation"));
		// The three optional buttons start hidden and only the set...Enabled methods reveal them.
		rbtnRequestEval.setVisible(false);
		rbtnRequestEval.addActionListener(this);
		rbtnEnterSerialNumber.setText(res.getString("LicensingWizardPane.enterSerialNumber"));
		rbtnEnterSerialNumber.setVisible(false);
		rbtnEnterSerialNumber.addActionListener(this);
		rbtnLicensingServer.setText(res.getString("LicensingWizardPane.licensingServer"));
		rbtnLicensingServer.setVisible(false);
		rbtnLicensingServer.addActionListener(this);
		rbtnChooseLicense.setText(res.getString("LicensingWizardPane.chooseLicense"));
		// No method here hides this button, so updateOptions always finds at least one visible
		// button.
		rbtnChooseLicense.addActionListener(this);
		fButtonGroup.add(rbtnRequestEval);
		fButtonGroup.add(rbtnEnterSerialNumber);
		fButtonGroup.add(rbtnLicensingServer);
		fButtonGroup.add(rbtnChooseLicense);
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(rbtnRequestEval, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
		add(rbtnEnterSerialNumber, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		add(rbtnLicensingServer, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		add(rbtnChooseLicense, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		add(pnlFill, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/** Offers the request for an evaluation license. */
	public void setRequestEvalEnabled(boolean enabled) {
		// Enabling or disabling any option resets the selection, and the user's earlier choice is
		// lost. Example: with evaluation and serial number both enabled, evaluation is selected;
		// disabling evaluation moves the selection to serial number.
		rbtnRequestEval.setVisible(enabled);
		updateOptions();
	}

	/** Offers the license for a serial number. */
	public void setEnterSerialNumberEnabled(boolean enabled) {
		rbtnEnterSerialNumber.setVisible(enabled);
		updateOptions();
	}

	/** Offers the license from a licensing server; only for a wizard that has a license host. */
	public void setLicensingServerEnabled(boolean enabled) {
		rbtnLicensingServer.setVisible(enabled);
		updateOptions();
	}

	/** Selects the first offered operation. */
	protected void updateOptions() {
		// The array order sets the priority: the earliest visible button wins.
		JRadioButton[] buttons = { rbtnRequestEval, rbtnEnterSerialNumber, rbtnLicensingServer, rbtnChooseLicense };
		for (int i = 0; i < buttons.length; i++) {
			// isVisible reads the component's own flag, not whether it is on screen, so this works
			// before the pane is displayed.
			if (buttons[i].isVisible()) {
				buttons[i].setSelected(true);
				break;
			}
		}
		// The inherited update() runs even when the selection did not change.
		update();
	}

	/**
	 * @return the chosen operation, one of the OPERATION_ constants
	 */
	public int getSelectedOperation() {
		// The checks follow the same order as updateOptions; license file is the fallback, also
		// when no button is selected.
		if (rbtnRequestEval.isSelected())
			return OPERATION_REQUEST_EVALUATION;
		if (rbtnEnterSerialNumber.isSelected())
			return OPERATION_ENTER_SERIAL_NUMBER;
		if (rbtnLicensingServer.isSelected())
			return OPERATION_LICENSING_SERVER;
		return OPERATION_CHOOSE_LICENSE;
	}

	public void setIssueName(String issueName) {
		// This replaces the generic header name set in jbInit.
		pnlWizardHeader.setNameText(issueName);
	}

	public String next() {
		// Example: a selected licensing-server button gives OPERATION_LICENSING_SERVER, and next
		// returns LicensingServerWizardPane.NAME; the default branch covers
		// OPERATION_CHOOSE_LICENSE.
		switch (getSelectedOperation()) {
			case OPERATION_REQUEST_EVALUATION:
				return RequestEvaluationWizardPane.NAME;
			case OPERATION_ENTER_SERIAL_NUMBER:
				return SerialNumberWizardPane.NAME;
			case OPERATION_LICENSING_SERVER:
				return LicensingServerWizardPane.NAME;
			default:
				return LicenseLocationWizardPane.NAME;
		}
	}

	public boolean canNext() {
		return true;
	}

	public boolean canFinish() {
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		// Every radio click calls the inherited update(), so the wizard sees the new choice at
		// once.
		update();
	}
}
