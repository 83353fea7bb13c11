/*
 * Builds a modal error dialog from one GridBagLayout panel: an error icon beside the error text
 * and an optional message, two optional hyperlink rows, and a Close button. Callers fill the parts
 * through the setters, then call updateUI to hide the empty parts and pack the window, then call
 * execute, which centres the dialog and blocks until Close hides it. The getters read straight
 * from the components, so each component is the only store of its value.
 */
package com.jp.protection.gui.dialogs;

import dev.gui.HyperlinkLabel;
import dev.gui.JCDialog;
import dev.gui.UIUtils;
import dev.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Modal dialog that tells the user about a license problem, with links to the product site and feedback.
 */
public class LicenseErrorDialog extends JCDialog {
	/**
	 * The static bundle is loaded when the class initialises; the title and close keys are read
	 * from it in jbInit.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	protected JPanel pnlError = new JPanel();
	protected JLabel lblIcon = new JLabel();
	protected JTextArea txtError = new JTextArea();
	protected JTextArea txtMessage = new JTextArea();
	protected HyperlinkLabel lblSite = new HyperlinkLabel();
	protected HyperlinkLabel lblContact = new HyperlinkLabel();
	protected JButton btnClose = new JButton();

	public LicenseErrorDialog(Component owner) {
		// The dialog is always owned by a Frame, even when owner is a panel inside one; a null
		// owner yields JOptionPane's shared root frame.
		super(JOptionPane.getFrameForComponent(owner));
		try {
			// A failure while building is only printed, so construction still succeeds and may
			// leave the dialog partly built, for example when a bundle key is missing.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setModal(true);
		setTitle(res.getString("LicenseErrorDialog.title"));
		pnlError.setLayout(new GridBagLayout());
		// The icon comes from the current look and feel, so it matches the icon JOptionPane uses
		// for errors.
		lblIcon.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
		txtError.setEditable(false);
		// Read-only, non-opaque text areas let the panel background show through; they are given
		// the label font in place of the text area default.
		txtError.setOpaque(false);
		txtError.setFont(lblIcon.getFont());
		txtMessage.setEditable(false);
		txtMessage.setOpaque(false);
		txtMessage.setFont(lblIcon.getFont());
		lblSite.setForeground(Color.blue);
		lblSite.setHyperlinkColor(Color.red);
		lblContact.setForeground(Color.blue);
		lblContact.setHyperlinkColor(Color.red);
		btnClose.setText(res.getString("LicenseErrorDialog.close"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClose_actionPerformed(e);
			}
		});
		// Gridheight 2 makes the icon span rows 0 and 1, so it sits beside both the error text and
		// the message.
		pnlError.add(lblIcon, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		// Weightx 1.0 on column 1 gives all spare width to the text column, and the icon column
		// keeps its preferred width.
		pnlError.add(txtError, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		pnlError.add(txtMessage, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		pnlError.add(lblSite, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		pnlError.add(lblContact, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		// Gridwidth 2 with LINE_END puts Close at the trailing edge, under both columns.
		pnlError.add(btnClose, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(15, 10, 10, 10), 0, 0));
		getContentPane().add(pnlError, BorderLayout.CENTER);
		setDefaultButton(btnClose);
		// This runs after every child has been added, so the orientation reaches each of them.
		UIUtils.applyComponentOrientation(this);
	}

	void btnClose_actionPerformed(ActionEvent e) {
		// The result is recorded before hiding, because setVisible(false) is what releases the
		// blocked setVisible(true) in execute.
		setModalResult(1);
		setVisible(false);
	}

	/** Sets the text of the error being reported. */
	public void setErrorText(String errorText) {
		txtError.setText(errorText);
	}

	public String getMessage() {
		return txtMessage.getText();
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
	}

	public String getSiteText() {
		return lblSite.getText();
	}

	public void setSiteText(String siteText) {
		lblSite.setText(siteText);
	}

	public String getSiteTooltipText() {
		return lblSite.getToolTipText();
	}

	public void setSiteTooltipText(String siteTooltipText) {
		lblSite.setToolTipText(siteTooltipText);
	}

	public String getSiteURL() {
		return lblSite.getHyperlinkURL();
	}

	public void setSiteURL(String siteURL) {
		lblSite.setHyperlinkURL(siteURL);
	}

	public String getContactText() {
		return lblContact.getText();
	}

	public void setContactText(String contactText) {
		lblContact.setText(contactText);
	}

	public String getContactTooltipText() {
		return lblContact.getToolTipText();
	}

	public void setContactTooltipText(String contactTooltipText) {
		lblContact.setToolTipText(contactTooltipText);
	}

	public String getContactURL() {
		return lblContact.getHyperlinkURL();
	}

	public void setContactURL(String contactURL) {
		lblContact.setHyperlinkURL(contactURL);
	}

	/**
	 * Shows only the parts that have a text and sizes the dialog to them.
	 */
	public void updateUI() {
		// The error text is never hidden; only the message and the two links depend on having a
		// value.
		txtMessage.setVisible(!StringUtils.noValue(getMessage()));
		lblSite.setVisible(!StringUtils.noValue(getSiteText()));
		lblContact.setVisible(!StringUtils.noValue(getContactText()));
		// execute does not pack, so without this call the dialog is shown at its unpacked size.
		pack();
	}

	/**
	 * Shows the dialog modally; returns when it is closed.
	 */
	public static void execute(LicenseErrorDialog dialog) {
		// Centring must happen before setVisible(true), because that call blocks for a modal
		// dialog until Close hides it.
		dialog.centerOnOwner();
		dialog.setVisible(true);
	}
}
