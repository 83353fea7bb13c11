package dev.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Dialog with a modal result (0 none, 1 OK, 2 cancel), cancelled by Escape and by closing the window.
 * Every key pressed in the dialog is passed to onAnyComponentKeyPressed.
 * A dialog without a Frame owner gets a FakeOwnerFrame.
 */
public class JCDialog extends JDialog {
	/** Modal result: 0 none, 1 OK, 2 cancel. */
	protected int fModalResult = 0;

	/** Passes the key presses of this dialog's components to onAnyComponentKeyPressed. */
	protected KeyEventDispatcher fKeyEventDispatcher = new KeyEventDispatcher() {
		public boolean dispatchKeyEvent(KeyEvent e) {
			Component c = e.getComponent();
			// The dispatcher is installed on the global focus manager, so it sees keys for every
			// window. It only acts for components whose window is this dialog. Returning
			// isConsumed lets onAnyComponentKeyPressed swallow a key by consuming it; otherwise
			// normal dispatch goes on.
			if (e.getID() == KeyEvent.KEY_PRESSED && c != null
					&& (c == JCDialog.this || SwingUtilities.getWindowAncestor(c) == JCDialog.this)) {
				onAnyComponentKeyPressed(e);
				return e.isConsumed();
			}
			return false;
		}
	};

	public JCDialog() {
		// ownerFrame runs before super, so each ownerless dialog gets its own new FakeOwnerFrame.
		super(ownerFrame(null));
		init();
	}

	public JCDialog(Frame owner) {
		super(ownerFrame(owner));
		init();
	}

	public JCDialog(Frame owner, boolean modal) {
		super(ownerFrame(owner), modal);
		init();
	}

	public JCDialog(Frame owner, String title) {
		super(ownerFrame(owner), title);
		init();
	}

	public JCDialog(Frame owner, String title, boolean modal) {
		super(ownerFrame(owner), title, modal);
		init();
	}

	public JCDialog(Dialog owner) {
		// Dialog owners are passed as given; a null Dialog owner gets no FakeOwnerFrame.
		super(owner);
		init();
	}

	public JCDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		init();
	}

	public JCDialog(Dialog owner, String title) {
		super(owner, title);
		init();
	}

	public JCDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	/** A FakeOwnerFrame stands in for a missing owner. */
	private static Frame ownerFrame(Frame owner) {
		return owner != null ? owner : new FakeOwnerFrame();
	}

	private void init() {
		// The close button goes through doCancel, so the modal result becomes 2 instead of the
		// window only hiding.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});
		// WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component of the dialog has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getRootPane().getActionMap().put("cancel", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});
		// This runs inside the constructor, so the content pane is still the root pane's default
		// JPanel and the cast holds.
		if (isInsetContentPane()) {
			((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		}
	}

	/** True when the content pane has a margin of its own (on Mac). */
	public static boolean isInsetContentPane() {
		return UIUtils.isMac();
	}

	public void addNotify() {
		super.addNotify();
		// The dispatcher is registered only while the dialog has a peer. removeNotify unregisters
		// it before the peer goes, so a disposed dialog gets no keys and is not held by the focus
		// manager.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(fKeyEventDispatcher);
	}

	public void removeNotify() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(fKeyEventDispatcher);
		super.removeNotify();
	}

	/** Resets the modal result when the dialog is shown. */
	public void setVisible(boolean visible) {
		// Only a change from hidden to shown resets the result, so repeated setVisible(true) keeps
		// it.
		if (visible && !isVisible()) {
			fModalResult = 0;
		}
		super.setVisible(visible);
	}

	/** Called for every key pressed in any component of the dialog. */
	protected void onAnyComponentKeyPressed(KeyEvent e) {
	}

	/** Cancels the dialog: modal result 2, hidden. Called by Escape and when the window is closed. */
	protected void doCancel() {
		setModalResult(2);
		// For a modal dialog, hiding ends the blocking setVisible(true) in executeModal.
		setVisible(false);
	}

	/** @return true if the dialog may close with OK */
	protected boolean canClose() {
		// Returns true here; a subclass returns false to keep the dialog open on OK.
		return true;
	}

	public int getModalResult() {
		return fModalResult;
	}

	protected void setModalResult(int modalResult) {
		fModalResult = modalResult;
	}

	public void setDefaultButton(JButton button) {
		getRootPane().setDefaultButton(button);
	}

	/** Centres the dialog on its owner, or on the screen when the owner is not showing. */
	public void centerOnOwner() {
		Window owner = getOwner();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
	}

	/**
	 * Puts the client in the centre of the dialog and shows it modally.
	 * @return the modal result
	 */
	public static int executeModal(JCDialog dialog, JComponent client) {
		dialog.getContentPane().add(client, BorderLayout.CENTER);
		dialog.setModal(true);
		dialog.pack();
		dialog.centerOnOwner();
		// This blocks until the dialog is hidden, because it was made modal above.
		dialog.setVisible(true);
		dialog.dispose();
		// The result is a plain field, so it can still be read after dispose.
		return dialog.getModalResult();
	}

	/** Shows an error message box over the component. */
	public static void error(final Component parent, final String message) {
		runOnEventThread(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, getMessageTitle(parent,
						UIManager.getString("OptionPane.messageDialogTitle")), JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Asks a yes / no question over the component.
	 * @return the JOptionPane answer, JOptionPane.YES_OPTION (0) for yes
	 */
	public static int prompt(final Component parent, final String message) {
		// CLOSED_OPTION is returned when the box is closed, or when the wait is interrupted before
		// an answer.
		final int[] answer = {JOptionPane.CLOSED_OPTION};
		runOnEventThread(new Runnable() {
			public void run() {
				answer[0] = JOptionPane.showConfirmDialog(parent, message, getMessageTitle(parent,
						UIManager.getString("OptionPane.titleText")), JOptionPane.YES_NO_OPTION);
			}
		});
		return answer[0];
	}

	/** The title of the component's window, or the default title. */
	private static String getMessageTitle(Component parent, String defaultTitle) {
		Window window = parent instanceof Window ? (Window)parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		String title = window instanceof Dialog ? ((Dialog)window).getTitle()
				: window instanceof Frame ? ((Frame)window).getTitle() : null;
		// A null or empty window title falls back to the look-and-feel default.
		return title == null || title.length() == 0 ? defaultTitle : title;
	}

	/** Runs the message box on the event thread, waiting for it when called from another thread. */
	private static void runOnEventThread(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				// invokeAndWait blocks the caller until the box is dismissed, which lets prompt
				// return the answer.
				SwingUtilities.invokeAndWait(runnable);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the call returns without waiting for the box.
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				// An exception thrown while showing the box is rethrown unchecked, with its
				// original cause.
				throw new RuntimeException(e.getCause());
			}
		}
	}
}
