/*
 * Builds a Swing form for editing a Customer: jbInit lays out labelled text fields and country and
 * state combo boxes on a grid, toForm copies a Customer into the widgets, and fromForm copies them
 * back. Edits in the listened text fields and actions on either combo box raise the modified flag,
 * and each change of that flag goes out as a bound property event. checkValid tests the fields in
 * a fixed order, shows an error dialog for the first failure and moves focus to that field. The
 * required flag and the optional confirm-email row change what it demands. Label texts, mnemonics
 * and messages come from a resource bundle, looked up with keys held in a static string table.
 */
package com.jp.comp.pane;

import dev.entities.Customer;
import dev.gui.IndicatorHolder;
import dev.gui.JTextFieldEx;
import dev.gui.combo.CountryCombobox;
import dev.gui.combo.StateCombobox;
import dev.util.StringUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Editor of the Customer record */
public class CustomerPane extends JPanel implements DocumentListener, ActionListener {
	/**
	 * Bundle for labels, mnemonics and messages; the static block loads it when the class is
	 * initialised, so it is ready before any constructor runs jbInit.
	 */
	static ResourceBundle res;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lblFirstName = new JLabel();
	JTextFieldEx edtFirstName = new JTextFieldEx();
	JLabel lblLastName = new JLabel();
	JTextFieldEx edtLastName = new JTextFieldEx();
	JLabel lblTitle = new JLabel();
	JTextFieldEx edtTitle = new JTextFieldEx();
	JLabel lblCompany = new JLabel();
	JTextFieldEx edtCompany = new JTextFieldEx();
	JLabel lblPhone = new JLabel();
	JTextFieldEx edtPhone = new JTextFieldEx();
	JLabel lblEmail = new JLabel();
	JTextFieldEx edtEmail = new JTextFieldEx();
	JLabel lblState = new JLabel();
	JLabel lblCountry = new JLabel();
	CountryCombobox cbxCountry = new CountryCombobox();
	JLabel lblAddress = new JLabel();
	JTextFieldEx edtAddress = new JTextFieldEx();
	JLabel lblZip = new JLabel();
	JTextFieldEx edtZip = new JTextFieldEx();
	JLabel lblCity = new JLabel();
	JTextFieldEx edtCity = new JTextFieldEx();
	StateCombobox cbxState = new StateCombobox();
	/**
	 * Last field that checkValid rejected; requestFocusInvalid() returns focus to it and it stays
	 * set until the next rejection.
	 */
	protected JComponent fInvalidComponent; // invalid component
	/**
	 * When false, checkText accepts blank text and simpleCheckEmail accepts a blank address, so
	 * only format, match and combo-box checks remain.
	 */
	protected boolean fRequired = true; // all fields are required by default
	protected boolean fModified = false; // the fields are not modified
	JLabel lblConfirmEmail = new JLabel();
	JTextFieldEx edtConfirmEmail = new JTextFieldEx();
	/**
	 * Controls whether the confirm-email row is shown and whether checkValid compares it with the
	 * email field.
	 */
	protected boolean fConfirmEmail = false;

	/**
	 * Table of strings built once by decode when the class loads, used by index: most entries are
	 * resource keys passed to res.getString, index 0 is the modified property name, 8 and 9 are
	 * compared with the selected country, and 28 and 37 are used directly as display text.
	 */
	private static final String[] strings = {
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
	};
	static {
		// The bundle name also goes through decode; this runs after the string table above has
		// been filled.
		res = ResourceBundle.getBundle(decode(toChars("")));
	}
	
	
	public CustomerPane() {
		try {
			// jbInit must run before setRequired, because setRequired only reaches the components
			// that jbInit has already added.
			jbInit();
			// all fields are required by default
			setRequired(true);
		} catch (Exception e) {
			// Any failure during setup, including a missing bundle key or an empty mnemonic
			// string, is printed and swallowed, leaving a partly built pane.
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// reflect changes in document models
		edtAddress.getDocument().addDocumentListener(this);
		// The confirm-email field gets no listener here, so typing in it does not change the
		// modified flag.
		edtCity.getDocument().addDocumentListener(this);
		edtCompany.getDocument().addDocumentListener(this);
		edtEmail.getDocument().addDocumentListener(this);
		edtFirstName.getDocument().addDocumentListener(this);
		edtLastName.getDocument().addDocumentListener(this);
		edtPhone.getDocument().addDocumentListener(this);
		edtTitle.getDocument().addDocumentListener(this);
		edtZip.getDocument().addDocumentListener(this);
		// respond to changes in country
		cbxCountry.addActionListener(this);
		cbxState.addActionListener(this);
		// Each mnemonic is the first character of a bundle string; an empty string would make
		// charAt(0) throw and end setup early.
		lblCountry.setDisplayedMnemonic(res.getString(strings[32]).charAt(0));
		lblCountry.setLabelFor(cbxCountry);
		lblState.setDisplayedMnemonic(res.getString(strings[23]).charAt(0));
		lblState.setLabelFor(cbxState);
		// The state combo keeps a fixed width of 70 so that the column does not grow with its
		// content.
		cbxState.setMinimumWidth(70);
		cbxState.setPreferredWidth(70);
		lblCity.setDisplayedMnemonic(res.getString(strings[14]).charAt(0));
		lblCity.setLabelFor(edtCity);
		lblZip.setDisplayedMnemonic(res.getString(strings[22]).charAt(0));
		lblZip.setLabelFor(edtZip);
		lblAddress.setDisplayedMnemonic(res.getString(strings[24]).charAt(0));
		lblAddress.setLabelFor(edtAddress);
		lblEmail.setDisplayedMnemonic(res.getString(strings[25]).charAt(0));
		lblEmail.setLabelFor(edtEmail);
		lblPhone.setDisplayedMnemonic(res.getString(strings[11]).charAt(0));
		lblPhone.setLabelFor(edtPhone);
		lblCompany.setDisplayedMnemonic(res.getString(strings[18]).charAt(0));
		lblCompany.setLabelFor(edtCompany);
		lblTitle.setDisplayedMnemonic(res.getString(strings[29]).charAt(0));
		lblTitle.setLabelFor(edtTitle);
		lblLastName.setDisplayedMnemonic(res.getString(strings[10]).charAt(0));
		lblLastName.setLabelFor(edtLastName);
		lblFirstName.setDisplayedMnemonic(res.getString(strings[12]).charAt(0));
		lblFirstName.setLabelFor(edtFirstName);
		lblFirstName.setText(res.getString(strings[15]));
		this.setLayout(gridBagLayout1);
		lblLastName.setText(res.getString(strings[21]));
		edtFirstName.setText("");
		edtFirstName.setPreferredWidth(100);
		edtFirstName.setMinimumWidth(100);
		edtLastName.setText("");
		lblTitle.setText(res.getString(strings[20]));
		edtTitle.setMinimumWidth(100);
		edtTitle.setPreferredWidth(100);
		edtTitle.setText("");
		lblCompany.setText(res.getString(strings[30]));
		edtCompany.setText("");
		lblPhone.setText(res.getString(strings[19]));
		lblEmail.setText(res.getString(strings[16]));
		edtPhone.setText("");
		edtEmail.setText("");
		lblState.setText(res.getString(strings[31]));
		lblCountry.setText(res.getString(strings[26]));
		lblAddress.setText(res.getString(strings[13]));
		edtAddress.setText("");
		lblZip.setText(res.getString(strings[17]));
		edtZip.setText("");
		edtZip.setPreferredWidth(70);
		edtZip.setMinimumWidth(70);
		lblCity.setText(res.getString(strings[27]));
		edtCity.setText("");
		edtCity.setPreferredWidth(100);
		edtCity.setMinimumWidth(100);
		cbxCountry.setPreferredWidth(150);
		lblConfirmEmail.setVisible(false);
		// The confirm-email label uses a fixed mnemonic and a table string instead of bundle
		// lookups.
		lblConfirmEmail.setDisplayedMnemonic('C');
		lblConfirmEmail.setLabelFor(edtConfirmEmail);
		lblConfirmEmail.setText(strings[28]);
		// The confirm-email row starts hidden; setConfirmEmail shows it.
		edtConfirmEmail.setVisible(false);
		// The grid has labels in columns 0 and 2 and fields in columns 1 and 3, with rows 0 to 7
		// and row 4 kept for the confirm-email pair.
		this.add(lblFirstName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(lblTitle, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(lblPhone, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(lblEmail, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(lblZip, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(lblCity, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(lblConfirmEmail, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(lblAddress, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(edtFirstName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(edtTitle, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(edtZip, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		// A weight of 1.0 on column 3 lets it take the extra width when the pane grows.
		this.add(edtLastName, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		this.add(edtCompany, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		this.add(cbxState, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		// Phone, email, confirm email and address span three columns (1 to 3), so they line up
		// with the right edge of the last-name field.
		this.add(edtPhone, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		this.add(edtEmail, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		this.add(edtConfirmEmail, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		this.add(edtAddress, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		this.add(cbxCountry, new GridBagConstraints(3, 7, 1, 1, 1.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		this.add(edtCity, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(lblLastName, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(lblCompany, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(lblState, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(lblCountry, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
	}

	/** Map customer to the form */
	public void toForm(Customer customer) {
		// Each setText goes through the documents listened in jbInit, so loading can raise the
		// modified flag; call setModified(false) afterwards to start clean.
		edtFirstName.setText(customer.getFirstName());
		edtLastName.setText(customer.getLastName());
		edtTitle.setText(customer.getTitle());
		edtCompany.setText(customer.getCompany());
		edtPhone.setText(customer.getPhone());
		edtEmail.setText(customer.getEmail());
		edtAddress.setText(customer.getAddress());
		edtCity.setText(customer.getCity());
		edtZip.setText(customer.getZip());
		cbxState.setSelectedItem(customer.getState());
		cbxCountry.setSelectedCountry(customer.getCountry());
		// Enables or disables and clears the state combo to match the country just loaded, which
		// can discard a state that came with the record.
		enableStateCombobox();
	}

	/** Map form fields to the customer */
	public void fromForm(Customer customer) {
		// Copies the text as typed, without trimming; the checks in checkValid do their own
		// trimming.
		customer.setFirstName(edtFirstName.getText());
		customer.setLastName(edtLastName.getText());
		customer.setTitle(edtTitle.getText());
		customer.setCompany(edtCompany.getText());
		customer.setPhone(edtPhone.getText());
		customer.setEmail(edtEmail.getText());
		customer.setAddress(edtAddress.getText());
		customer.setCity(edtCity.getText());
		customer.setZip(edtZip.getText());
		// A disabled state combo was cleared by enableStateCombobox, so the customer gets a null
		// state in that case.
		customer.setState((String) cbxState.getSelectedItem());
		customer.setCountry((String) cbxCountry.getSelectedItem());
	}

	/** Get window title */
	protected String getMessageTitle() {
		// default in case the parent is not a dialog
		String title = res.getString(strings[1]);
		// Walks up the container chain to the first Dialog and uses its title; if none is found,
		// the bundle default stays.
		Component parent = getParent();
		while (parent != null) {
			if (parent instanceof Dialog) {
				title = ((Dialog) parent).getTitle();
				break;
			}
			parent = parent.getParent();
		}
		return title;
	}

	/**
	 * Show error message to the user
	 */
	protected void error(String message) {
		// Blocks as a modal dialog owned by the frame that holds this pane.
		JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
				message, getMessageTitle(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Trims first so that whitespace-only text is tested as blank; when fields are not required it
	 * accepts anything.
	 */
	protected boolean checkText(String text) {
		if (text != null)
			text = text.trim();
		return !fRequired || !StringUtils.noValue(text);
	}

	/** Move focus to the component with invalid data */
	public void requestFocusInvalid() {
		if (fInvalidComponent != null)
			fInvalidComponent.requestFocus();
	}

	public void requestFocusInvalid(JComponent component) {
		// Remembers the component so that the no-argument overload can return focus to it later.
		fInvalidComponent = component;
		if (fInvalidComponent != null)
			fInvalidComponent.requestFocus();
	}
	
	/** Check if form data are valid */
	public boolean checkValid() {
		// The else-if chain stops at the first failure, so only one message appears and focus
		// lands on the earliest bad field in form order; the title field is never checked.
		boolean result = true;
		if (!checkText(edtFirstName.getText())) {
			error(res.getString( strings[41]));
			result = false;
			requestFocusInvalid(edtFirstName);
		} else if (!checkText(edtLastName.getText())) {
			error(res.getString(strings[42]));
			result = false;
			requestFocusInvalid(edtLastName);
		} else if (!checkText(edtCompany.getText())) {
			error(res.getString(strings[38]));
			result = false;
			requestFocusInvalid(edtCompany);
		} else if (!checkText(edtPhone.getText())) {
			error(res.getString(strings[33]));
			result = false;
			requestFocusInvalid(edtPhone);
		} else if (!simpleCheckEmail(edtEmail.getText())) {
			result = false;
			requestFocusInvalid(edtEmail);
		} else if (isConfirmEmail() && !simpleCheckEmail(edtConfirmEmail.getText())) {
			result = false;
			requestFocusInvalid(edtConfirmEmail);
		} else if (isConfirmEmail() && !edtEmail.getText().equalsIgnoreCase(edtConfirmEmail.getText())) {
			error(strings[37]);
			result = false;
			requestFocusInvalid(edtConfirmEmail);
		} else if (!checkText(edtAddress.getText())) {
			error(res.getString(strings[35]));
			result = false;
			requestFocusInvalid(edtAddress);
		} else if (!checkText(edtCity.getText())) {
			error(res.getString(strings[36]));
			result = false;
			requestFocusInvalid(edtCity);
		} else if (!checkText(edtZip.getText())) {
			error(res.getString(strings[34]));
			result = false;
			requestFocusInvalid(edtZip);
		} else if (cbxState.isEnabled() && cbxState.getSelectedItem() == null) {
			error(res.getString(strings[39]));
			result = false;
			requestFocusInvalid(cbxState);
		} else if (cbxCountry.getSelectedItem() == null) {
			error(res.getString(strings[40]));
			result = false;
			requestFocusInvalid(cbxCountry);
		}
		return result;
	}

	public void requestFocus() {
		edtFirstName.requestFocus();
	}

	void cbxCountry_actionPerformed(ActionEvent e) {
		enableStateCombobox();
	}

	/** Enable state combobox only for the two countries that use states */
	protected void enableStateCombobox() {
		// A null selection matches neither country entry, so the state combo is disabled.
		Object country = cbxCountry.getSelectedItem();
		cbxState.setEnabled(strings[8].equals(country) || strings[9].equals(country));
		if (!cbxState.isEnabled()) {
			// Clearing the selection keeps fromForm from saving a state for a country that does
			// not use one.
			cbxState.setSelectedItem(null);
		}
	}

	/**
	 * Simple check of the email address format
	 */
	protected boolean simpleCheckEmail(String email) {

		// Blank input fails only when fields are required and passes otherwise; non-blank input
		// must split into exactly two non-blank parts, and the second part must then split into at
		// least two pieces on strings[4].
		boolean result = true;

		if (StringUtils.noValue(email)) {
			if (fRequired) {
				error(res.getString(strings[7]));
				result = false;
			}
		} else {
			String[] parts = email.split("");
			// One dialog is shown per failure, with a different bundle message for each rule
			// broken.
			if (parts.length != 2) {
				error(res.getString(strings[6]));
				result = false;
			} else if (StringUtils.noValue(parts[0])) {
				error(res.getString(strings[2]));
				result = false;
			} else if (StringUtils.noValue(parts[1])) {
				error(res.getString(strings[3]));
				result = false;
			} else {
				parts = parts[1].split(strings[4]);
				if (parts.length < 2) {
					error(res.getString(strings[5]));
					result = false;
				}
			}
		}

		return result;
	}

	/** Check if fields are required (empty fields are not valid) */
	public boolean isRequired() {
		return fRequired;
	}

	/** Set if fields are required */
	public void setRequired(boolean newRequired) {
		fRequired = newRequired;
		// Only children that implement IndicatorHolder get the marker, and the title field is
		// skipped because checkValid never requires it.
		for (int i = 0; i < getComponentCount(); i++) {
			Component component = getComponent(i);
			if (component instanceof IndicatorHolder && component != edtTitle) {
				((IndicatorHolder)component).setIndicator(fRequired ? "" : null);
			}
		}
	}

	/** Are fields modified after loading to the form */
	public boolean isModified() {
		return fModified;
	}
	public void setModified(boolean newModified) {
		if (fModified != newModified) {
			fModified = newModified;
			// Fires only on a real change, so the old value is always the opposite of the new one.
			firePropertyChange(strings[0], !fModified, fModified);
		}
	}

	/** Track modified flag */
	public void insertUpdate(DocumentEvent e) {
		// Any insertion into a listened field marks the form modified; the flag is never cleared
		// here.
		setModified(true);
	}

	/** Track modified flag */
	public void removeUpdate(DocumentEvent e) {
		setModified(true);
	}

	/**
	 * Attribute changes do not alter text, so they leave the modified flag alone.
	 */
	public void changedUpdate(DocumentEvent e) {

	}

	/** Track changes in country and the modified flag */
	public void actionPerformed(ActionEvent e) {
		// Both combo boxes send their actions here; only the country combo also updates the state
		// combo, and either one marks the form modified.
		if (e.getSource() == cbxCountry)
			cbxCountry_actionPerformed(e);
		setModified(true);
	}

	public boolean isConfirmEmail() {
		return fConfirmEmail;
	}

	public void setConfirmEmail(boolean newConfirmEmail) {
		// Showing or hiding the row happens only when the flag really changes; checkValid reads
		// the flag at every call.
		if (fConfirmEmail != newConfirmEmail) {
			fConfirmEmail = newConfirmEmail;
			lblConfirmEmail.setVisible(fConfirmEmail);
			edtConfirmEmail.setVisible(fConfirmEmail);
		}
	}

	
	/**
	 * Returns the characters of s, giving a one-character string one extra XOR with 0x56 before
	 * decode adds its own mask.
	 */
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		// single-character strings carry an extra mask
		if (cs.length == 1) {
			cs[0] ^= 0x56;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		// Works on the given array in place, so the array passed in is changed too.
		char[] rs = cs;
		for (int i = 0, count = rs.length; i < count; i++) {
			int key = 0;
			// The key depends on the position modulo 5, so for example position 7 uses the same
			// key as position 2 (7 % 5 = 2).
			switch (i % 5) {
				case 0:key = 71; break;
				case 1:key = 9; break;
				case 2:key = 105; break;
				case 3:key = 109; break;
				default:key = 86;
			}
			rs[i] = (char) (rs[i] ^ key);
		}
		// Interning makes equal table entries share one String instance.
		return new String(rs).intern();
	}
}
