package com.lorridor.core.HWitems;

import com.lorridor.core.items.InspItem;

/**
 * A placeholder item; it has no graphical editor.
 */
public class DummyItem extends InspItem {

	public DummyItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
