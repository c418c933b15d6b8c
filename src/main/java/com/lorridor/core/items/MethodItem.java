package com.lorridor.core.items;

/**
 * A method of a component: whether its code is generated.
 */
public class MethodItem extends BoolItem {

	public MethodItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
