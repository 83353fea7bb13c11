package com.jp.protection.gui.dialogs.pro.panes;

/**
 * Wizard pane with the customer's details sent with a request for an evaluation license.
 */
public class RequestEvaluationWizardPane extends CustomerWizardPane {
	public static final String NAME = "RequestEvaluationWizardPane";

	public RequestEvaluationWizardPane() {
		// Only names the pane and sets its header; the form and checks come from
		// CustomerWizardPane.
		setName(NAME);
		pnlWizardHeader.setNameText(res.getString("RequestEvaluationWizardPane.name"));
		pnlWizardHeader.setDescriptionText(res.getString("RequestEvaluationWizardPane.description"));
	}
}
