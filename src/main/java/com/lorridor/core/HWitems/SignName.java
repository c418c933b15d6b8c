package com.lorridor.core.HWitems;

import com.lorridor.core.items.StringPred;

/**
 * The name of a signal.
 */
public class SignName extends StringPred {

	public SignName(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
