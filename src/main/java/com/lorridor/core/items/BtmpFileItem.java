package com.lorridor.core.items;

/**
 * A bitmap file path.
 */
public class BtmpFileItem extends FileItem {

	public BtmpFileItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
