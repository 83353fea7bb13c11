package dev.gui;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

/**
 * Small user interface helpers.
 */
public class UIUtils {
	/** @return true when running on Mac OS */
	public static boolean isMac() {
		// The ENGLISH locale keeps lower-casing independent of the default locale's case rules.
		return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
	}

	/** Applies the orientation of the default locale to the component and all its children. */
	public static void applyComponentOrientation(Component component) {
		component.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
	}
}
