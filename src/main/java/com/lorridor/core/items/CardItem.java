package com.lorridor.core.items;

/**
 * A cardinal (non-negative) number.
 */
public class CardItem extends IntegerItem {

	public CardItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
