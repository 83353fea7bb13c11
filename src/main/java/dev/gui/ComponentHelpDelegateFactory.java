package dev.gui;

import java.awt.Window;

import javax.swing.JComponent;

/**
 * Creates help delegates for dialogs. No factory is installed by default.
 */
public abstract class ComponentHelpDelegateFactory {
	/**
	 * One static, unsynchronised factory serves all dialogs. getInstance returns null until
	 * setInstance is called.
	 */
	protected static ComponentHelpDelegateFactory fInstance;

	/** @return the installed factory, null if none */
	public static ComponentHelpDelegateFactory getInstance() {
		return fInstance;
	}

	/** Installs the factory used by the dialogs. */
	public static void setInstance(ComponentHelpDelegateFactory factory) {
		fInstance = factory;
	}

	/** Creates a help delegate for a client component shown in a window. */
	public abstract ComponentHelpDelegate create(Window window, JComponent client);
}
