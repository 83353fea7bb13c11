package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.wizard.FormComponent;
import dev.gui.wizard.ValueFormComponentDef;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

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
	protected Map<String, FormComponent> fFields = new LinkedHashMap<String, FormComponent>();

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
	 * Adds the form component of a definition (e.g. a TextFieldFormComponentDef) with its label;
	 * its value is given in {@link #getValues()} under the definition's name.
	 */
	public void addField(ValueFormComponentDef def) {
		// The row is the count of fields added so far, so the third field goes in row 2.
		int row = fFields.size();
		FormComponent field = def.createFormComponent();
		JLabel lblField = new JLabel(def.getLabel());
		// The FormComponent that the definition creates must also be a Component, or these casts
		// fail.
		lblField.setLabelFor((Component) field);
		pnlFields.add(lblField, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		pnlFields.add((Component) field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		fFields.put(def.getName(), field);
	}

	/** @return the entered text of each field by its name */
	public Map<String, String> getValues() {
		// Built fresh on each call; as a HashMap it does not keep the order in which the fields
		// were added.
		Map<String, String> values = new HashMap<String, String>();
		for (Map.Entry<String, FormComponent> entry : fFields.entrySet())
			values.put(entry.getKey(), entry.getValue().getText());
		return values;
	}

	public boolean canFinish() {
		// This pane can always finish; finish accepts the fields without checking them.
		return true;
	}

	public int finish() {
		return 1;
	}
}
