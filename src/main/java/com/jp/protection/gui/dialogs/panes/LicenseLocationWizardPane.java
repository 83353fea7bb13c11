/*
 * Lets the user name a license file, by typing a path or choosing one, and installs it by copying
 * its raw bytes to the location of the wizard's own LicenseReader. The enclosing dialog must be a
 * BasicLicenseWizard, because activate and finish cast getWizardDialog() to it. The pane never
 * offers Next. Finish is possible once the path field has a value, and every insert into or
 * removal from the field calls the inherited update().
 */
package com.jp.protection.gui.dialogs.panes;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.pub.LicenseReader;

import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.util.StringUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard pane where the user chooses a license file; Finish installs it through the wizard's LicenseReader.
 */
public class LicenseLocationWizardPane extends WizardPane implements ActionListener, DocumentListener {
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	public static final String NAME = "LicenseLocationWizardPane";

	/**
	 * Each pattern is parsed once from the bundle and shared by all instances; each takes one
	 * argument, {0}.
	 */
	protected static final MessageFormat FMT_TARGET = new MessageFormat(res.getString("LicenseLocationWizardPane.target"));
	protected static final MessageFormat FMT_NO_FILE = new MessageFormat(res.getString("LicenseLocationWizardPane.noFile"));
	protected static final MessageFormat FMT_FAILED = new MessageFormat(res.getString("LicenseLocationWizardPane.failed"));

	WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	JLabel lblLicenseFile = new JLabel();
	JTextField edtLicenseFile = new JTextField();
	JButton btnBrowse = new JButton();
	JLabel lblTarget = new JLabel();
	JPanel pnlFill = new JPanel();

	public LicenseLocationWizardPane() {
		setName(NAME);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		pnlWizardHeader.setNameText(res.getString("LicenseLocationWizardPane.name"));
		pnlWizardHeader.setDescriptionText(res.getString("LicenseLocationWizardPane.description"));
		lblLicenseFile.setText(res.getString("LicenseLocationWizardPane.file"));
		lblLicenseFile.setLabelFor(edtLicenseFile);
		// The column count sets the field's preferred width; weightx 1.0 below lets it grow
		// further.
		edtLicenseFile.setColumns(25);
		edtLicenseFile.getDocument().addDocumentListener(this);
		btnBrowse.setText(res.getString("LicenseLocationWizardPane.browse"));
		btnBrowse.addActionListener(this);
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(lblLicenseFile, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
		add(edtLicenseFile, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 0), 0, 0));
		add(btnBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 5), 0, 0));
		add(lblTarget, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
		// The filler takes all spare height (weighty 1.0), keeping the rows above it at the top.
		add(pnlFill, new GridBagConstraints(0, 3, 3, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/** @return the reader through which the wizard saves its license */
	protected LicenseReader getLicenseReader() {
		// This throws ClassCastException if the pane sits in a dialog that is not a
		// BasicLicenseWizard.
		return ((BasicLicenseWizard) getWizardDialog()).getLicenseReader();
	}

	public void activate(String fromPaneName) {
		super.activate(fromPaneName);
		// The target text is rebuilt on each activation from the wizard's current license
		// location, passed as the format's only argument.
		lblTarget.setText(FMT_TARGET.format(new Object[] { getLicenseReader().getLicenseLocation() }));
	}

	public boolean canNext() {
		return false;
	}

	public boolean canFinish() {
		return !StringUtils.noValue(edtLicenseFile.getText());
	}

	/**
	 * Copies the chosen license file to the wizard's license location.
	 * @return 1 when the license was installed, 0 otherwise
	 */
	public int finish() {
		// Trimming keeps leading or trailing spaces from becoming part of the path handed to the
		// reader.
		String location = edtLicenseFile.getText().trim();
		try {
			// A separate LicenseReader is built for the chosen path only to read its bytes; null
			// bytes are reported as a missing file, with the path as {0}.
			byte[] licenseBytes = new LicenseReader(location).getLicenseBytes();
			if (licenseBytes == null) {
				error(FMT_NO_FILE.format(new Object[] { location }));
				return 0;
			}
			// The wizard's reader supplies the destination stream; the finally block closes it
			// even when write throws.
			OutputStream out = getLicenseReader().getLicenseOutputStream();
			try {
				out.write(licenseBytes);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Any failure from reading, writing or closing ends here, and its message becomes {0}
			// of the failure text.
			error(FMT_FAILED.format(new Object[] { e.getMessage() }));
			return 0;
		}
		// 1 is returned only after the bytes have been written and the stream closed without
		// error.
		return 1;
	}

	public void actionPerformed(ActionEvent e) {
		// The chooser starts at the path currently in the field.
		JFileChooser chooser = new JFileChooser(edtLicenseFile.getText());
		// Only an approved choice replaces the text; setting it fires the document listener, so
		// update() runs as it does for typing.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			edtLicenseFile.setText(chooser.getSelectedFile().getPath());
	}

	public void insertUpdate(DocumentEvent e) {
		update();
	}

	public void removeUpdate(DocumentEvent e) {
		update();
	}

	/**
	 * Attribute changes do not alter the path text, so they need no update.
	 */
	public void changedUpdate(DocumentEvent e) {
	}
}
