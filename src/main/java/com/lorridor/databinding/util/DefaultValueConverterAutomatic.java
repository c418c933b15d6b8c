package com.lorridor.databinding.util;

import com.lorridor.core.items.InspItem;

/**
 * The value of an edit box: the item's UI text, which is the automatic value while that is
 * assigned. Writing an empty text assigns the automatic value; writing the text shown for the
 * assigned automatic value keeps it assigned; any other text becomes the explicit value.
 */
public class DefaultValueConverterAutomatic extends ItemValueConverter {

	public DefaultValueConverterAutomatic() {
	}

	@Override
	public Object getItemValue(InspItem item) {
		return item.getUI_Text();
	}

	@Override
	public void setItemValue(InspItem item, Object value) {
		String text = value != null ? value.toString() : ""; //$NON-NLS-1$
		if (item.isAutomaticValueAssigned() && text.equals(item.getUI_Text())) {
			return;
		}
		setItemText(item, text);
	}
}
