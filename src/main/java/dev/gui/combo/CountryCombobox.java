package dev.gui.combo;

import dev.gui.JComboBoxEx;

import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box of the country names of the default locale, sorted; nothing is selected at first.
 */
public class CountryCombobox extends JComboBoxEx {
	public CountryCombobox() {
		super(countryNames());
		setSelectedIndex(-1);
	}

	private static String[] countryNames() {
		String[] codes = Locale.getISOCountries();
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// Names follow the default locale at construction; a later locale change does not
			// update them.
			names[i] = new Locale("", codes[i]).getDisplayCountry();
		}
		// The Collator orders names by the default locale's rules rather than by character code.
		Arrays.sort(names, Collator.getInstance());
		return names;
	}

	/** Selects the country with this name; clears the selection for null or an unknown name. */
	public void setSelectedCountry(String country) {
		// getIndexOf gives -1 for null or an unknown name, and index -1 clears the selection.
		setSelectedIndex(((DefaultComboBoxModel)getModel()).getIndexOf(country));
	}
}
