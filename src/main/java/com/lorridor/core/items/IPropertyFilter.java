package com.lorridor.core.items;

/**
 * Selects items.
 */
public interface IPropertyFilter {

	/** @return true to keep the item */
	boolean accept(InspItem item);
}
