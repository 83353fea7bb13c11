/*
 * Runs doCancel twice on the event thread against a progress pane set directly as the active pane.
 * With a cancel prompt, the closer dismisses the question dialog without a Yes, so the result
 * stays 0 and stop is not called. Without a prompt the pane is stopped and the result becomes 2.
 */
package dev.gui.wizard;

import static org.junit.Assert.assertEquals;

import dev.gui.DialogCloser;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

public class WizardDialogTest {
	@Rule
	public DialogCloser fDialogCloser = new DialogCloser();

	/** A progress pane whose work is stopped on cancel, after a question when it has one. */
	static class WorkPane extends ProgressWizardPane {
		String fCancelPrompt;
		boolean fStopped;

		public boolean stop() {
			fStopped = true;
			return true;
		}

		protected String getCancelPrompt() {
			return fCancelPrompt;
		}
	}

	@Test
	public void cancelOnAProgressPaneWaitsForItsQuestionToBeAnsweredYes() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			WizardDialog wizard = new WizardDialog();
			WorkPane pane = new WorkPane();
			wizard.addWizardPane(pane);
			wizard.fActiveWizardPane = pane;

			pane.fCancelPrompt = "Stop the work?";
			wizard.doCancel();
			assertEquals(0, wizard.getModalResult());
			assertEquals(false, pane.fStopped);

			pane.fCancelPrompt = null;
			wizard.doCancel();
			assertEquals(2, wizard.getModalResult());
			assertEquals(true, pane.fStopped);
			wizard.dispose();
		});
	}
}
