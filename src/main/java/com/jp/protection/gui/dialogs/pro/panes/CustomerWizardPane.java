package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.comp.pane.CustomerPane;

import dev.entities.Customer;
import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Base of the wizard panes that ask for the customer's details.
 */
public abstract class CustomerWizardPane extends WizardPane {
	static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.res.Dialogs");

	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected CustomerPane pnlCustomer = new CustomerPane();
	JPanel pnlFill = new JPanel();

	/**
	 * Subclasses set the pane name and the header texts after this constructor runs.
	 */
	protected CustomerWizardPane() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(pnlCustomer, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		add(pnlFill, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * @return a new Customer holding what the form holds (empty fields if the pane was never shown)
	 */
	public Customer getCustomer() {
		// A new Customer on every call; changes made to it do not reach the form.
		Customer customer = new Customer();
		pnlCustomer.fromForm(customer);
		return customer;
	}

	/** Goes on only when the customer's details are valid. */
	public String next() {
		// Returning NEXT_PANE_NONE keeps the wizard on this pane until the details pass
		// checkValid.
		return pnlCustomer.checkValid() ? super.next() : WizardDialog.NEXT_PANE_NONE;
	}

	public boolean canNext() {
		return true;
	}

	/**
	 * Both Next and Finish are offered, and both go through checkValid.
	 */
	public boolean canFinish() {
		return true;
	}

	/** @return 1 when the customer's details are valid, 0 otherwise */
	public int finish() {
		return pnlCustomer.checkValid() ? 1 : 0;
	}
}
