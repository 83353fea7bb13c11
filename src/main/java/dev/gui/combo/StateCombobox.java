package dev.gui.combo;

import dev.gui.JComboBoxEx;

/**
 * Combo box of the two-letter codes of the US states and the Canadian provinces; nothing is selected at first.
 */
public class StateCombobox extends JComboBoxEx {
	/**
	 * The US codes, with DC, come first, then the Canadian codes; each group is alphabetical and
	 * shows in this order.
	 */
	private static final String[] STATES = {
		"AK", "AL", "AR", "AZ", "CA", "CO", "CT", "DC", "DE", "FL", "GA", "HI", "IA", "ID", "IL", "IN", "KS",
		"KY", "LA", "MA", "MD", "ME", "MI", "MN", "MO", "MS", "MT", "NC", "ND", "NE", "NH", "NJ", "NM", "NV",
		"NY", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VA", "VT", "WA", "WI", "WV", "WY",
		"AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT"
	};

	public StateCombobox() {
		super(STATES);
		// -1 leaves the combo empty until a state is picked.
		setSelectedIndex(-1);
	}
}
