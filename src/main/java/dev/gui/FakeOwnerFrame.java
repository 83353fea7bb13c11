package dev.gui;

import javax.swing.JFrame;

/**
 * Invisible owner of a dialog that has no owner; shown while the dialog shows so that it gets a task bar entry.
 */
public class FakeOwnerFrame extends JFrame {
	public FakeOwnerFrame() {
		// Undecorated and never sized, so the frame stays out of sight while visible.
		setUndecorated(true);
	}

	/** Shows the frame, centred on the screen, with the given title. */
	public void showFrame(String title) {
		setTitle(title);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void hideFrame() {
		setVisible(false);
	}
}
