package com.lorridor.core.items;

/**
 * An event of a component: whether it is handled (its bool value); its children, such as the
 * handler's {@link EventName}, are the event's settings.
 */
public class EventItem extends BoolGroupItem {

	public EventItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
