package com.lorridor.ui.swt.widgets;

/**
 * Converts between the item values of an {@link InstantSearchList} and the texts it shows for
 * them in its text field and drop-down list.
 */
public interface IItemValueToDropDownTextConverter
{
	/**
	 * @param convertedValue A shown text
	 * @return The item value shown as that text, or null when no item has that text
	 */
	String resolveTextInToItemValue(String convertedValue);

	/**
	 * @param value An item value
	 * @return The text to show for the value, or null when the value is unknown
	 */
	String convertItemValueToText(String value);
}
