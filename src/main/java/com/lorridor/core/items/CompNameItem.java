package com.lorridor.core.items;

/**
 * The name of the component.
 */
public class CompNameItem extends StringPred {

	public CompNameItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
