package com.lorridor.core.items;

/**
 * An enumeration of numbers that also takes any other integer value.
 */
public class IntegerEnumItem extends EnumItem {

	public IntegerEnumItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * A number the editor marks as decimal ("D:42", see NumberFormatter) is stored as its decimal
	 * text ("42").
	 */
	@Override
	protected void applyText(String newText) {
		super.applyText(newText != null && newText.startsWith("D:") ? newText.substring(2) : newText); //$NON-NLS-1$
	}

	@Override
	protected String getValueError(String value) {
		if (getDropDownTexts().contains(value) || IntegerItem.parse(value, null) != null) {
			return null;
		}
		return "\"" + value + "\" is neither one of the values nor an integer"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
