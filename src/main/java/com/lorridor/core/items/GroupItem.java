package com.lorridor.core.items;

/**
 * A plain group of items.
 */
public class GroupItem extends GroupPred {

	public GroupItem() {
	}

	public GroupItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
