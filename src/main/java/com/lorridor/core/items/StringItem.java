/*
 * A text item whose only check is the minimum length from StringPred.
 */
package com.lorridor.core.items;

/**
 * A text item.
 */
public class StringItem extends StringPred {

	public StringItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
