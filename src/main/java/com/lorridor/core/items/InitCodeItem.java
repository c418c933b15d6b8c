package com.lorridor.core.items;

/**
 * Whether initialization code is generated.
 */
public class InitCodeItem extends BoolItem {

	public InitCodeItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
