/*
 * Memory address item; all its behaviour comes from IntegerItem unchanged.
 */
package com.lorridor.core.items;

/**
 * A memory address.
 */
public class AddrItem extends IntegerItem {

	public AddrItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
