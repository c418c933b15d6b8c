package com.lorridor.core.items;

/**
 * A CPU clock frequency.
 */
public class CpuFreqItem extends RealItem {

	public CpuFreqItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
