/*
 * Builds a banner panel of two stacked labels in a GridBagLayout, with the name over an indented
 * description and a one-pixel line along the bottom edge; each accessor pair reads or writes one
 * label's text directly.
 */
package dev.gui.wizard;

import dev.gui.GradientPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Title banner of a wizard pane: the pane name in bold and a description below it.
 */
public class WizardPaneHeader extends GradientPanel {
	JLabel lblName = new JLabel();
	JLabel lblDescription = new JLabel();

	public WizardPaneHeader() {
		try {
			// Any Exception from building the layout is printed instead of propagated, so
			// construction still yields a header, possibly with its labels unplaced.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Separator.foreground")));
		lblName.setFont(lblName.getFont().deriveFont(Font.BOLD));
		add(lblName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		// The left inset of 15 against 5 for the name indents the description beneath it, and
		// weightx 1.0 lets both labels stretch to the panel's width.
		add(lblDescription, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(3, 15, 5, 5), 0, 0));
	}

	public String getNameText() {
		return lblName.getText();
	}

	public void setNameText(String text) {
		lblName.setText(text);
	}

	public String getDescriptionText() {
		return lblDescription.getText();
	}

	public void setDescriptionText(String text) {
		lblDescription.setText(text);
	}
}
