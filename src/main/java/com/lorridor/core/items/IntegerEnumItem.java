package com.lorridor.core.items;

/**
 * An enumeration of numbers that also takes any other integer value.
 */
public class IntegerEnumItem extends EnumItem {

	public IntegerEnumItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	@Override
	protected String getValueError(String value) {
		if (getDropDownTexts().contains(value) || IntegerItem.parse(value, null) != null) {
			return null;
		}
		return "\"" + value + "\" is neither one of the values nor an integer"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
