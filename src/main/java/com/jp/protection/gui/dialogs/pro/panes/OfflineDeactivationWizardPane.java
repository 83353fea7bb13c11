/*
 * Adds a copy button to the offline licensing pane and builds its header from the enclosing
 * LicenseDeactivationWizard. The header and the clipboard text format the same two-element array,
 * with the license number as {0} and the deactivation key as {1}, so both patterns depend on that
 * order.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.panes.OfflineLicensingWizardPane;
import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * Wizard pane that shows the license number and deactivation key to send to the vendor after a local deactivation.
 */
public class OfflineDeactivationWizardPane extends OfflineLicensingWizardPane {
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	public static final String NAME = "OfflineDeactivationWizardPane";

	protected static final MessageFormat FMT_HEADER = new MessageFormat(res.getString("OfflineDeactivationWizardPane.header"));
	protected static final MessageFormat FMT_COPY_TEXT = new MessageFormat(res.getString("OfflineDeactivationWizardPane.copyText"));

	JButton btnCopy = new JButton();

	public OfflineDeactivationWizardPane() {
		setName(NAME);
		setHeaderName(res.getString("OfflineDeactivationWizardPane.name"));
		setHeaderDescription(res.getString("OfflineDeactivationWizardPane.description"));
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		btnCopy.setText(res.getString("OfflineDeactivationWizardPane.copy"));
		btnCopy.setToolTipText(res.getString("OfflineDeactivationWizardPane.copyTooltip"));
		btnCopy.addActionListener(this);
		// The button goes in column 1, row 2 of the inherited layout, at the trailing edge.
		add(btnCopy, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
	}

	/** @return the license number and the deactivation key */
	protected Object[] getDeactivationData() {
		LicenseDeactivationWizard wizard = (LicenseDeactivationWizard) getWizardDialog();
		// The license number comes through the wizard's license host, so that host must already
		// hold a license.
		return new Object[] { wizard.getLicenseHost().getLicense().getLicenseNumber(), wizard.getDeactivationKey() };
	}

	protected void composeHeader(MessageFormat format, StringBuffer buf) {
		// The passed-in format is ignored: FMT_HEADER is always used, and its output is appended
		// to buf.
		FMT_HEADER.format(getDeactivationData(), buf, new FieldPosition(0));
	}

	/** Copies the license number and the deactivation key to the clipboard. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnCopy) {
			String data = FMT_COPY_TEXT.format(getDeactivationData());
			// No clipboard owner is given, so the pane is not told when other content replaces the
			// text.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(data), null);
		} else {
			// Events from other sources go to the inherited handler so its controls keep working.
			super.actionPerformed(e);
		}
	}
}
