package com.lorridor.core.items;

/**
 * An event of a component: whether it is handled.
 */
public class EventItem extends BoolItem {

	public EventItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
