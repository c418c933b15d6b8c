package com.lorridor.core.items;

/**
 * The name of an event handler.
 */
public class EventName extends StringPred {

	public EventName(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
