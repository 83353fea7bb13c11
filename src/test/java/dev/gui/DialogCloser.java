package dev.gui;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;

import org.junit.rules.ExternalResource;

/**
 * While a test runs, hides and disposes every dialog that has been showing for a tick of 100 ms
 * (by then a modal dialog waits in its event loop), so that modal dialogs return without a person.
 * The simple class name of each dialog closed goes to events, where tests may add their own entries.
 */
public class DialogCloser extends ExternalResource {
	/**
	 * Synchronized because tests add entries from their own thread while the timer adds on the
	 * event thread.
	 */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * A Swing Timer fires on the event thread, so fShowing is only ever touched there.
	 */
	private final Timer fTimer = new Timer(100, e -> closeDialogs(false));
	private final Set<Window> fShowing = new HashSet<Window>();

	protected void before() {
		fTimer.start();
	}

	protected void after() {
		fTimer.stop();
		try {
			// Runs on the event thread and also closes dialogs that came up since the last tick,
			// so none outlives the test.
			EventQueue.invokeAndWait(() -> closeDialogs(true));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** @param all true to close the dialogs that have just come up too */
	private void closeDialogs(boolean all) {
		for (Window window : Window.getWindows()) {
			if (!(window instanceof Dialog) || !window.isShowing()) {
				fShowing.remove(window);
			} else if (!fShowing.add(window) || all) {
				fShowing.remove(window);
				events.add(window.getClass().getSimpleName());
				window.setVisible(false);
				window.dispose();
			}
		}
	}
}
