package dev.gui.wizard;

/**
 * A component of a form, created by its definition (ValueFormComponentDef.createFormComponent).
 */
public interface FormComponent {
	/** @return the value entered */
	String getText();
}
