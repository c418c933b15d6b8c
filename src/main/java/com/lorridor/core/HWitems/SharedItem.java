package com.lorridor.core.HWitems;

import com.lorridor.core.items.InspItem;

/**
 * An item shared between components; it has no graphical editor.
 */
public class SharedItem extends InspItem {

	public SharedItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
