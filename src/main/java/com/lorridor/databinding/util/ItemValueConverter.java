package com.lorridor.databinding.util;

import com.lorridor.core.items.InspItem;

/**
 * Converts between an item and the value an observable reports. By default the value is the
 * item's text, written with {@link InspItem#setText(String)}.
 */
public class ItemValueConverter {

	public ItemValueConverter() {
	}

	/**
	 * @return the value of the item
	 */
	public Object getItemValue(InspItem item) {
		return item.getText();
	}

	/**
	 * @return the type of the values (a Class)
	 */
	public Object getItemValueType() {
		return String.class;
	}

	/**
	 * Writes a value to the item; null writes an empty text.
	 */
	public void setItemValue(InspItem item, Object value) {
		setItemText(item, value != null ? value.toString() : ""); //$NON-NLS-1$
	}

	/**
	 * Writes the text of the item.
	 */
	public void setItemText(InspItem item, String text) {
		item.setText(text);
	}
}
