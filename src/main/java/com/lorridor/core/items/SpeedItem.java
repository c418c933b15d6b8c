package com.lorridor.core.items;

/**
 * Whether a speed mode is supported.
 */
public class SpeedItem extends BoolItem {

	public SpeedItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
