package com.lorridor.core.items;

/**
 * An item shared by all components; it has no graphical editor.
 */
public class GlobalItem extends InspItem {

	public GlobalItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
