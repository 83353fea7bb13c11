package dev.gui.wizard;

import javax.swing.Icon;

/**
 * Definition of a form field that holds a value: its name, hint, label, component name and whether it is required.
 */
public abstract class ValueFormComponentDef {
	/**
	 * The shorter constructors leave the rest null, and fRequired false; subclasses may set the
	 * protected fields directly.
	 */
	protected String fName;
	protected String fHint;
	protected String fLabel;
	protected String fComponent;
	protected boolean fRequired;

	public ValueFormComponentDef() {
	}

	public ValueFormComponentDef(String name, String hint) {
		fName = name;
		fHint = hint;
	}

	public ValueFormComponentDef(String name, String hint, String label) {
		this(name, hint);
		fLabel = label;
	}

	public ValueFormComponentDef(String name, String hint, String label, String component) {
		this(name, hint, label);
		fComponent = component;
	}

	/**
	 * Each constructor chains to the one with one argument fewer, so every field is set in one
	 * place only.
	 */
	public ValueFormComponentDef(String name, String hint, String label, String component, boolean required) {
		this(name, hint, label, component);
		fRequired = required;
	}

	public String getName() {
		return fName;
	}

	public String getHint() {
		return fHint;
	}

	public String getLabel() {
		return fLabel;
	}

	public String getComponent() {
		return fComponent;
	}

	public boolean isRequired() {
		return fRequired;
	}

	/** Creates the form component for this definition. */
	public abstract FormComponent createFormComponent();

	/** @return the icon of this kind of field */
	public abstract Icon getIcon();

	/** @return the name of this kind of field */
	public abstract String getComponentName();
}
