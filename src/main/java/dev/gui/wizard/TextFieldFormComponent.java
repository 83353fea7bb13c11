package dev.gui.wizard;

import dev.gui.JFormattedTextFieldEx;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

/**
 * Text field of a form, built from its definition: named after it, the hint as tool tip, the mask (if any)
 * as input mask, and a "*" indicator when required.
 */
public class TextFieldFormComponent extends JFormattedTextFieldEx implements FormComponent {
	public TextFieldFormComponent(TextFieldFormComponentDef def) {
		// The formatter has to exist before super() runs, so it is built by a static method; a
		// null mask gives the field no formatter.
		super(createFormatter(def.getMask()));
		setName(def.getName());
		setToolTipText(def.getHint());
		setIndicator(def.isRequired() ? "*" : null);
	}

	/** A MaskFormatter for the mask, null for no mask. */
	private static AbstractFormatter createFormatter(String mask) {
		if (mask == null) {
			return null;
		}
		try {
			return new MaskFormatter(mask);
		} catch (ParseException e) {
			// A malformed mask fails the constructor unchecked; only the parser's message is
			// carried over, not the ParseException.
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
