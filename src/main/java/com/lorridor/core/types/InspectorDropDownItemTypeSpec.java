/*
 * Holds a type name and an ordered list of drop-down values, filled by chained addValue calls and
 * read through a view that cannot be modified.
 */
package com.lorridor.core.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A type spec holding its values.
 */
public class InspectorDropDownItemTypeSpec implements IInspectorDropDownItemTypeSpec {

	private final String name;

	/**
	 * Values keep insertion order, and duplicates are kept.
	 */
	private final List<IInspectorDropDownValue> values = new ArrayList<IInspectorDropDownValue>();

	public InspectorDropDownItemTypeSpec(String name) {
		this.name = name;
	}

	/**
	 * Appends a value.
	 * @return this type spec
	 */
	public InspectorDropDownItemTypeSpec addValue(IInspectorDropDownValue value) {
		values.add(value);
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<IInspectorDropDownValue> getDropDownValues() {
		// The view shows later addValue calls but rejects changes by callers.
		return Collections.unmodifiableList(values);
	}
}
