/*
 * Directory path item; its value handling is StringPred's, unchanged.
 */
package com.lorridor.core.items;

/**
 * A directory path.
 */
public class DirectoryItem extends StringPred {

	public DirectoryItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
