/*
 * A modal Swing dialog that adds a row of OK, Cancel and Help buttons to its content pane, with
 * button labels read from a resource bundle using keys held in the strings array. The static
 * executeModal overloads build a modal dialog owned by the caller's window, decide whether help
 * can be offered, and then hand the dialog and client component to the two-argument executeModal.
 * OK hides the dialog with modal result 1 only when canClose() agrees, Cancel calls doCancel(),
 * and both the Help button and F1 go through the shared fComponentHelpDelegate field. The Help
 * button starts disabled and is enabled only by setComponentHelpDelegate, so a delegate must be
 * set after construction.
 */
package dev.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class OkCancelHelpDialog extends JCDialog implements ActionListener {
	protected JPanel pnlButtons = new JPanel();
	protected JButton btnOk = new JButton();
	protected JButton btnCancel = new JButton();
	protected JButton btnHelp = new JButton();

	//{{ string constants
	static ResourceBundle 
			res = ResourceBundle.getBundle(unscrambleString(unscrambleChars(""))); 
			
	//}}
	public OkCancelHelpDialog(Frame frame) {
		super(frame);
		// Each constructor runs jbInit and only prints a failure, so a dialog is still returned
		// even when button setup throws.
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public OkCancelHelpDialog(Frame frame, boolean modal) {
		super(frame, modal);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Frame frame, String title) {
		super(frame, title);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public OkCancelHelpDialog(Dialog dialog) {
		super(dialog);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public OkCancelHelpDialog(Dialog dialog, boolean modal) {
		super(dialog, modal);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Dialog dialog, String title) {
		super(dialog, title);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Dialog dialog, String title, boolean modal) {
		super(dialog, title, modal);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Relies on the no-argument JCDialog constructor, so this dialog has no owner or title.
	 */
	public OkCancelHelpDialog() {
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Zero-size border whose insets change with platform and content-pane style. On a Mac the
	 * right inset is 6 when JCDialog reports an inset content pane and 16 otherwise; an inset
	 * content pane also sets the top inset to 10. Elsewhere without an inset pane, all four insets
	 * stay 0.
	 */
	protected static class RightGapBorder extends EmptyBorder {
		final static int RIGHT_GAP = 16;
		final static int RIGHT_GAP_SMALL = 6;
		public RightGapBorder() {
			super(0, 0, 0, 0);
		}
		/* (non-Javadoc)
		 * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component)
		 */
		public Insets getBorderInsets(Component c) {
			Insets ins = super.getBorderInsets(c);
			if (UIUtils.isMac()) {
				ins.right = JCDialog.isInsetContentPane() ? RIGHT_GAP_SMALL :RIGHT_GAP;
			}
			if (JCDialog.isInsetContentPane()) {
				ins.top = 10;
			}
			return ins;
		}

		/* (non-Javadoc)
		 * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
		 */
		public Insets getBorderInsets(Component c, Insets insets) {
			// EmptyBorder fills the caller's Insets object and returns it, so the right and top
			// changes below land in the caller's object.
			Insets ins = super.getBorderInsets(c, insets);
			if (UIUtils.isMac()) {
				ins.right = JCDialog.isInsetContentPane() ? RIGHT_GAP_SMALL :RIGHT_GAP;
			}
			if (JCDialog.isInsetContentPane()) {
				ins.top = 10;
			}
			return ins;
		}

		public Insets getBorderInsets() {
			Insets ins = super.getBorderInsets();
			if (UIUtils.isMac()) {
				ins.right = JCDialog.isInsetContentPane() ? RIGHT_GAP_SMALL :RIGHT_GAP;
			}
			if (JCDialog.isInsetContentPane()) {
				ins.top = 10;
			}
			return ins;
		}
	}
	
	/**
	 * Filler in grid column 5 with weightx 1.0 and horizontal fill; it takes up all spare width,
	 * which pushes the zero-weight buttons in columns 11 to 13 to the right edge.
	 */
	JPanel jPanel1 = new JPanel();
	private void jbInit() throws Exception {
		btnOk.setText(res.getString(strings[1]));
		btnOk.addActionListener(this);
		btnCancel.setText(res.getString(strings[2]));
		btnCancel.addActionListener(this);
		// Help stays disabled until setComponentHelpDelegate supplies a delegate that reports help
		// as available.
		btnHelp.setEnabled(false);
		btnHelp.setText(res.getString(strings[0]));
		btnHelp.addActionListener(this);
		
		pnlButtons.setLayout(new GridBagLayout());
		pnlButtons.setBorder(new RightGapBorder());
		// strings[3] is the layout constraint for the content pane, and index 0 to 2 are the
		// bundle keys for the three button labels.
		getContentPane().add(pnlButtons, strings[3]);
		// Only OK has a left inset of 5, so the three buttons end up 5 pixels apart with a 5-pixel
		// margin on the outside.
		pnlButtons.add(btnOk, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(btnCancel, new GridBagConstraints(12, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		pnlButtons.add(btnHelp, new GridBagConstraints(13, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		pnlButtons.add(jPanel1, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Makes OK the default button through the inherited JCDialog method.
		setDefaultButton(btnOk);
	}
	/**
	 * If canClose() returns false the dialog stays visible and the modal result is left unchanged.
	 */
	protected void onButtonOkActionPerformed(ActionEvent e) {
		if (canClose()) {
			setModalResult(1);
			setVisible(false);
		}
	}
	protected void onButtonHelpActionPerformed(ActionEvent e) {
		showHelp((Component)e.getSource());
	}
	/**
	 * With no delegate, help requests do nothing.
	 */
	protected void showHelp(Component source) {
		if (fComponentHelpDelegate!=null) {
			fComponentHelpDelegate.showHelp(source);
		}
	}
	//overriden
	protected void onAnyComponentKeyPressed(KeyEvent e) {
		super.onAnyComponentKeyPressed(e);
		// super runs first so the base key handling still happens. F1 then asks for help on the
		// component that received the key, and consuming the event keeps other listeners from
		// acting on it.
		if (e.getKeyCode()==KeyEvent.VK_F1) {
			showHelp(e.getComponent());
			e.consume();
		}
	}
	public JPanel getButtonsPanel() {
		return pnlButtons;
	}
	public JButton getHelpButton() {
		return btnHelp;
	}
	public JButton getCancelButton() {
		return btnCancel;
	}
	public JButton getOkButton() {
		return btnOk;
	}
	
	
	/**
	 * Passes a null delegate, which lets the overload below ask the factory for one.
	 */
	public static int executeModal(Component parent, String title, JComponent client) {
		return executeModal(parent, title, client, null);
	}
	public static int executeModal(Component parent, String title, JComponent client,  ComponentHelpDelegate help) {
		// A null parent gives no owner, a Window is used directly, and any other component
		// resolves to its nearest window ancestor. For example, a button inside a JDialog resolves
		// to that JDialog.
		Window parentWindow = parent==null ? null : 
			(parent instanceof Window ? (Window)parent
				: SwingUtilities.getWindowAncestor(parent));
		// A Dialog owner needs the Dialog constructor. Any other owner is used only if it is a
		// Frame; otherwise the dialog gets a null Frame.
		final OkCancelHelpDialog dlg = (parentWindow instanceof Dialog) 
			? new OkCancelHelpDialog((Dialog)parentWindow, title, true)
			: new OkCancelHelpDialog(parentWindow instanceof Frame ? (Frame)parentWindow : null, title, true);
		
		// When no delegate is given and a factory is installed, the factory builds one for this
		// dialog and client. If it returns null, help is hidden below.
		if (help==null && ComponentHelpDelegateFactory.getInstance()!=null) {
			help = ComponentHelpDelegateFactory.getInstance().create(dlg, client);
		}
		if (help!=null) {
			dlg.setComponentHelpDelegate(help);
		} else {
			// Hidden rather than just disabled, so the button row shows only OK and Cancel when
			// there is no help.
			dlg.getHelpButton().setVisible(false);
		}
		
		return executeModal(dlg, client);
	}
	
	/**
	 * Unlike the Component overload, a null delegate here skips the factory, so the Help button is
	 * always hidden.
	 */
	public static int executeModal(Frame parent, String title, JComponent client) {
		return executeModal(parent, title, client, null);
	}
	public static int executeModal(Frame parent, String title, JComponent client,  ComponentHelpDelegate help) {
		final OkCancelHelpDialog dlg = new OkCancelHelpDialog(parent, title, true);
		
		//check for F1-help
		if (help!=null) {
			dlg.setComponentHelpDelegate(help);
		} else {
			dlg.getHelpButton().setVisible(false);
		}
			
		return executeModal(dlg, client);
	}
	public static int executeModal(Dialog parent, String title, JComponent client,  ComponentHelpDelegate help) {
		final OkCancelHelpDialog dlg = new OkCancelHelpDialog(parent, title, true);
		
		//check for F1-help
		if (help!=null) {
			dlg.setComponentHelpDelegate(help);
		} else {
			dlg.getHelpButton().setVisible(false);
		}
			
		return executeModal(dlg, client);
	}
	public ComponentHelpDelegate getComponentHelpDelegate() {
		return fComponentHelpDelegate;
	}
	
	/**
	 * Passing null, or a delegate that reports no help available, leaves the button visible but
	 * disabled.
	 */
	public void setComponentHelpDelegate(ComponentHelpDelegate delegate) {
		fComponentHelpDelegate = delegate;
		btnHelp.setEnabled(fComponentHelpDelegate!=null 
				&& fComponentHelpDelegate.isHelpAvailable());
	}
	
	/**
	 * Sources are matched by identity against the three buttons; an event from any other source is
	 * ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==btnOk) {
			onButtonOkActionPerformed(e);
		}
		if (e.getSource()==btnCancel) {
			doCancel();
		}
		if (e.getSource()==btnHelp) {
			onButtonHelpActionPerformed(e);
		}
	}
	
	
	
	/**
	 * Shared action for the client content. It finds the OkCancelHelpDialog that contains the
	 * event source and runs the same OK logic as the button, including the canClose() check. The
	 * source must be a Component; when no such dialog encloses it, nothing happens.
	 */
	public final static Action OK_ACTION	
	= new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			OkCancelHelpDialog dlg = (OkCancelHelpDialog)SwingUtilities
				.getAncestorOfClass(OkCancelHelpDialog.class, ((Component)e.getSource()));
			if(dlg!=null) {
				dlg.onButtonOkActionPerformed(e);
			}
		}
	};
	
	protected ComponentHelpDelegate fComponentHelpDelegate = null;

	// XORs every char in place with a repeating five-value key
	private static String unscrambleString(final char[] s) {
	    // c is the caller's array, so the XOR changes it in place before it is turned into an
	    // interned String. The key index is i%5; for example, index 7 gives 7%5=2 and uses 0x44.
	    final char[] c = s;
	    
	    for (int i = 0, max = c.length; i < max; ++i)
	    	switch (i%5) {
	    	case 0:
	    		c[i] ^= 0x43;break;
	    	case 1:
	    		c[i] ^= 0x42;break;
	    	case 2:
	    		c[i] ^= 0x44;break;
	    	case 3:
	    		c[i] ^= 0x26;break;
	    	default:
	    		c[i] ^= 0x5a;
	    	}
	    return (new String(c)).intern();
	}
	// only a single-char input gets its char XORed with 0x5a
	private static char[] unscrambleChars(final String s) {
	    // toCharArray gives a fresh array, so the XOR below never changes the argument.
	    final char[] c = s.toCharArray();
	    
	    if(c.length != 1)
	        return c;
	    
	    c[0] ^= 0x5a;
	    return c;
	}

	/**
	 * Built during class initialization, so the array is ready before any constructor calls
	 * jbInit.
	 */
	private static final String[] strings = {unscrambleString(unscrambleChars(""))
											,unscrambleString(unscrambleChars(""))
											,unscrambleString(unscrambleChars(""))
											,unscrambleString(unscrambleChars(""))};
}
