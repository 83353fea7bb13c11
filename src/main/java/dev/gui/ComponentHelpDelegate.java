package dev.gui;

import java.awt.Component;

/**
 * Shows the help of a component.
 */
public interface ComponentHelpDelegate {
	/** Shows the help for the given source component. */
	void showHelp(Component source);

	/** @return true if help can be shown */
	boolean isHelpAvailable();
}
