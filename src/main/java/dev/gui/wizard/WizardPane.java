package dev.gui.wizard;

import dev.gui.JCDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * A page of a WizardDialog, shown as a card under its name.
 * It listens to property changes of the wizard's data (e.g. the ProductInfo).
 */
public class WizardPane extends JPanel implements PropertyChangeListener {
	/** The wizard the pane was added to. */
	protected WizardDialog fWizardDialog;
	/** Name of the pane shown by Next; null for the next card. */
	protected String fNextPaneName;
	/** Name of the pane shown by Back; null for the previous card. */
	protected String fBackPaneName;

	public WizardPane() {
	}

	public WizardDialog getWizardDialog() {
		return fWizardDialog;
	}

	/**
	 * Until this is set, update() does nothing.
	 */
	protected void setWizardDialog(WizardDialog wizardDialog) {
		fWizardDialog = wizardDialog;
	}

	public String getNextPaneName() {
		return fNextPaneName;
	}

	public void setNextPaneName(String nextPaneName) {
		fNextPaneName = nextPaneName;
	}

	public String getBackPaneName() {
		return fBackPaneName;
	}

	public void setBackPaneName(String backPaneName) {
		fBackPaneName = backPaneName;
	}

	/**
	 * Called when the pane becomes the active one; a hook for subclasses.
	 * @param fromPaneName the pane left by Next, null otherwise
	 */
	public void activate(String fromPaneName) {
	}

	/**
	 * Next was pressed.
	 * @return the pane to show: null for the next card, WizardDialog.NEXT_PANE_NONE to stay
	 */
	public String next() {
		// By default Next follows fNextPaneName, so null keeps the card order; override to check
		// input or return WizardDialog.NEXT_PANE_NONE to stay.
		return fNextPaneName;
	}

	/**
	 * Back was pressed.
	 * @return the pane to show, null for the previous card
	 */
	public String back() {
		return fBackPaneName;
	}

	/**
	 * Finish was pressed.
	 * @return the modal result: 1 done, 2 cancelled (both close the wizard), any other stays
	 */
	public int finish() {
		// By default Finish closes the wizard as done.
		return 1;
	}

	public boolean canNext() {
		return true;
	}

	public boolean canBack() {
		return true;
	}

	public boolean canFinish() {
		// Finish stays disabled unless a pane overrides this, typically the last one.
		return false;
	}

	/** Updates the wizard buttons. */
	protected void update() {
		// A pane not yet attached to a wizard has no buttons to refresh.
		if (fWizardDialog != null) {
			fWizardDialog.update();
		}
	}

	protected void error(String message) {
		JCDialog.error(this, message);
	}

	/**
	 * Ignores changes by default; panes that show the wizard's data override this.
	 */
	public void propertyChange(PropertyChangeEvent event) {
	}
}
