package com.lorridor.core.types;

/**
 * One value of a drop-down list.
 */
public interface IInspectorDropDownValue {

	/** @return the value text, as stored in the item */
	String getText();

	/** @return a description for hints, or null */
	String getDescription();
}
