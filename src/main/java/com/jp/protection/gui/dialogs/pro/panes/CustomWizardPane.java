package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wizard pane with the vendor's own fields; their values are sent with the request.
 */
public class CustomWizardPane extends WizardPane {
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	public static final String NAME = "CustomWizardPane";

	WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	JPanel pnlFields = new JPanel();
	JPanel pnlFill = new JPanel();
	/** The fields by name, in the order they were added. */
	protected Map<String, JTextField> fFields = new LinkedHashMap<String, JTextField>();

	public CustomWizardPane() {
		setName(NAME);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		pnlWizardHeader.setNameText(res.getString("CustomWizardPane.name"));
		pnlWizardHeader.setDescriptionText(res.getString("CustomWizardPane.description"));
		pnlFields.setLayout(new GridBagLayout());
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(pnlFields, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		add(pnlFill, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Adds a text field.
	 * @param name the key of its value in {@link #getValues()}
	 * @param label the text shown beside it
	 */
	public void addField(String name, String label) {
		int row = fFields.size();
		JTextField field = new JTextField();
		JLabel lblField = new JLabel(label);
		lblField.setLabelFor(field);
		pnlFields.add(lblField, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		pnlFields.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		fFields.put(name, field);
	}

	/** @return the entered text of each field by its name */
	public Map<String, String> getValues() {
		Map<String, String> values = new HashMap<String, String>();
		for (Map.Entry<String, JTextField> entry : fFields.entrySet())
			values.put(entry.getKey(), entry.getValue().getText());
		return values;
	}

	public boolean canFinish() {
		return true;
	}

	public int finish() {
		return 1;
	}
}
