package dev.gui.wizard;

import dev.gui.JCDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Wizard pane that runs its work when it becomes active (activate calls start) and shows one status row
 * per Operation. Subclasses start their worker in start() and stop it in stop(); Cancel asks getCancelPrompt()
 * (when not null) before stopping. Navigation is off while the pane is shown: the wizard moves on by itself.
 */
public abstract class ProgressWizardPane extends WizardPane {
	/**
	 * A step of the work, shown as a row: its name and its status.
	 * Status 1 idle, 2 running, 3 done, 4 failed. The setters may be called from any thread.
	 */
	public static class Operation {
		/** Status texts by status code. */
		private static final String[] STATUS_TEXTS = {"", "", "running...", "done", "failed"};

		protected String fName;
		protected String fDescription;
		/**
		 * The fields are volatile because the setters may run on worker threads while updateView
		 * reads on the event thread. The status must stay within 0 to 4, as it indexes
		 * STATUS_TEXTS.
		 */
		protected volatile int fStatus = 1;
		protected volatile String fStatusText;
		protected volatile boolean fVisible = true;
		JLabel lblName = new JLabel();
		JLabel lblStatus = new JLabel();
		/**
		 * One shared runnable is queued; every queued run reads the latest field values.
		 */
		private Runnable fViewUpdater = new Runnable() {
			public void run() {
				updateView();
			}
		};

		/**
		 * @param name shown in the row
		 * @param description shown as the row's tool tip
		 */
		public Operation(String name, String description) {
			fName = name;
			fDescription = description;
			lblName.setText(fName);
			lblName.setToolTipText(fDescription);
			// This sets the idle look at once, before any update is queued.
			updateView();
		}

		public void setStatus(int status) {
			fStatus = status;
			SwingUtilities.invokeLater(fViewUpdater);
		}

		/** Text shown instead of the status text (e.g. an error), null for the status text. */
		public void setStatusText(String statusText) {
			fStatusText = statusText;
			SwingUtilities.invokeLater(fViewUpdater);
		}

		/** Shows or hides the row. */
		public void setVisible(boolean visible) {
			fVisible = visible;
			SwingUtilities.invokeLater(fViewUpdater);
		}

		protected void updateView() {
			// The status is read once, so every setting in this pass uses the same value.
			int status = fStatus;
			lblName.setEnabled(status != 1);
			// The style replaces the previous one, so repeated updates do not accumulate bold.
			lblName.setFont(lblName.getFont().deriveFont(status == 2 ? Font.BOLD : Font.PLAIN));
			lblStatus.setText(fStatusText != null ? fStatusText : STATUS_TEXTS[status]);
			lblStatus.setForeground(status == 4 ? Color.red : UIManager.getColor("Label.foreground"));
			lblName.setVisible(fVisible);
			lblStatus.setVisible(fVisible);
			// Showing or hiding rows changes the grid, so the parent is laid out again.
			Container parent = lblName.getParent();
			if (parent != null) {
				parent.validate();
				parent.repaint();
			}
		}
	}

	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected JPanel pnlOperations = new JPanel();
	JPanel pnlFill = new JPanel();
	protected Vector fOperations = new Vector();

	public ProgressWizardPane() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		pnlOperations.setLayout(new GridBagLayout());
		pnlFill.setMinimumSize(new Dimension(0, 0));
		pnlFill.setPreferredSize(new Dimension(0, 0));
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(pnlOperations, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
		// Row 20 keeps the filler below every other row, and its vertical weight pushes the rows
		// to the top.
		add(pnlFill, new GridBagConstraints(0, 20, 1, 1, 0.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/** Adds a status row for the operation. */
	public void addOperation(Operation operation) {
		// The size before adding is the new row index, so rows appear in the order added.
		int row = fOperations.size();
		fOperations.add(operation);
		pnlOperations.add(operation.lblName, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		pnlOperations.add(operation.lblStatus, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
	}

	/** Starts the work. */
	public void activate(String fromPaneName) {
		super.activate(fromPaneName);
		// Every activation restarts the work.
		start();
	}

	/**
	 * Resets the operations; subclasses call it, then start their worker.
	 * @return true when started
	 */
	public boolean start() {
		for (int i = 0; i < fOperations.size(); i++) {
			Operation operation = (Operation)fOperations.get(i);
			// Row updates are queued, so rows show idle only after pending events run.
			operation.setStatus(1);
			operation.setStatusText(null);
		}
		return true;
	}

	/**
	 * Stops the work.
	 * @return true when stopped
	 */
	public abstract boolean stop();

	/** @return the question asked before cancelling, null to cancel without asking */
	protected abstract String getCancelPrompt();

	/**
	 * Asks the cancel prompt, if any, then stops the work. The result of stop() is not used: some
	 * subclasses answer Thread.isInterrupted() after Thread.stop(), which is false.
	 * @return false when the user chose not to cancel
	 */
	public boolean cancel() {
		String cancelPrompt = getCancelPrompt();
		// Only YES cancels; answering NO or closing the box keeps the work running.
		if (cancelPrompt != null && JCDialog.prompt(this, cancelPrompt) != JOptionPane.YES_OPTION) {
			return false;
		}
		stop();
		return true;
	}

	public boolean canNext() {
		// Navigation stays disabled while the pane is shown.
		return false;
	}

	public boolean canBack() {
		return false;
	}

	public boolean canFinish() {
		return false;
	}
}
