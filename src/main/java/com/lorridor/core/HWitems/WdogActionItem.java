package com.lorridor.core.HWitems;

import com.lorridor.core.items.EnumItem;

/**
 * The action of a watchdog.
 */
public class WdogActionItem extends EnumItem {

	public WdogActionItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
