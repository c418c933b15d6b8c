package com.lorridor.core.types;

import java.util.List;

/**
 * A named type of an item with a drop-down: the list of its values.
 */
public interface IInspectorDropDownItemTypeSpec {

	/** @return the name of the type */
	String getName();

	/** @return the values of the type, in list order */
	List<IInspectorDropDownValue> getDropDownValues();
}
