package dev.gui;

/**
 * A component that can show an indicator, e.g. a mark for a required field.
 */
public interface IndicatorHolder {
	/** @return the indicator text, null if none */
	String getIndicator();

	/** Sets the indicator text; null or empty hides it. */
	void setIndicator(String indicator);
}
