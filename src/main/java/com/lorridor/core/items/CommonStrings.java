package com.lorridor.core.items;

/**
 * Strings shared by the items.
 */
public class CommonStrings {

	/**
	 * Value text that stands for "use the automatic value"; setting it as the text of an item
	 * with an automatic value switches the automatic value on.
	 */
	public static final String AUTOMATIC_ITEM_VALUE = "<Automatic>"; //$NON-NLS-1$

	/** Prefix of a text that sets a custom value of an enum item. */
	public static final String CUSTOM_VALUE_PREFIX = "CustomValue:"; //$NON-NLS-1$

	private CommonStrings() {
	}
}
