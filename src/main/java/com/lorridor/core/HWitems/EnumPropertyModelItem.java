package com.lorridor.core.HWitems;

import com.lorridor.core.items.EnumItem;

/**
 * An enumerated property of a hardware model.
 */
public class EnumPropertyModelItem extends EnumItem {

	public EnumPropertyModelItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
