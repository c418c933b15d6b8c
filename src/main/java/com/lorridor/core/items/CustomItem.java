package com.lorridor.core.items;

/**
 * An item handled by a custom tool only; it has no graphical editor.
 */
public class CustomItem extends InspItem {

	public CustomItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
