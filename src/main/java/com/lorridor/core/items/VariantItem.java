package com.lorridor.core.items;

/**
 * The choice of a variant.
 */
public class VariantItem extends EnumItem {

	public VariantItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
