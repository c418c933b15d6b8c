package com.lorridor.core.items;

/**
 * A group that includes items defined elsewhere; its children are shown in its place.
 */
public class IncludeItem extends GroupPred {

	public IncludeItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
