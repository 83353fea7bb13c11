/*
 * Shows an OkCancelHelpDialog holding a text field and types A and then Escape with a Robot. It
 * checks that both key presses reach the dialog's key hook and that Escape hides the dialog with
 * modal result 2. It needs a real display and real keyboard input.
 */
package dev.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class OkCancelHelpDialogTest {
	@Test
	public void keysReachTheDialogAndEscapeCancelsIt() throws Exception {
		final List<Integer> keys = new ArrayList<Integer>();
		final OkCancelHelpDialog[] dialog = new OkCancelHelpDialog[1];
		final JTextField field = new JTextField(10);
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new OkCancelHelpDialog() {
				protected void onAnyComponentKeyPressed(KeyEvent e) {
					keys.add(e.getKeyCode());
					super.onAnyComponentKeyPressed(e);
				}
			};
			dialog[0].getContentPane().add(field);
			dialog[0].pack();
			dialog[0].setVisible(true);
			field.requestFocusInWindow();
		});
		Robot robot = new Robot();
		robot.setAutoDelay(50);
		// Waits up to about five seconds (50 times 100 ms) for focus, since Robot keys go to
		// whichever component owns focus.
		for (int i = 0; i < 50 && !field.isFocusOwner(); i++) Thread.sleep(100);
		robot.keyPress(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_A);
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		robot.waitForIdle();
		// An empty task queued behind the key events makes sure the dialog has handled them before
		// the assertions run.
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals(List.of(KeyEvent.VK_A, KeyEvent.VK_ESCAPE), keys);
		assertFalse(dialog[0].isVisible());
		assertEquals(2, dialog[0].getModalResult());
		SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
	}
}
