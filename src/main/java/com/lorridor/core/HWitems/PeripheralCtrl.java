package com.lorridor.core.HWitems;

/**
 * The choice of a peripheral controller.
 */
public class PeripheralCtrl extends PeripheralItem {

	public PeripheralCtrl(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
