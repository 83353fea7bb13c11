package dev.gui.wizard.res;

import dev.gui.ResourceUtils;

import javax.swing.Icon;

/**
 * Icons of the wizard form components.
 */
public class Images {
	/**
	 * Loaded when the class initialises, from text_field.png in this package's resources.
	 */
	public static Icon TEXT_FIELD = ResourceUtils.loadImageIcon(Images.class, "text_field.png");
}
