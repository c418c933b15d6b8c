package com.lorridor.core.items;

/**
 * Whether a resource is used.
 */
public class UsedResourceItem extends BoolItem {

	public UsedResourceItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
