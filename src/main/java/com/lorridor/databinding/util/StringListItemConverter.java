package com.lorridor.databinding.util;

import com.lorridor.core.items.InspItem;

/**
 * The lines of a string list item (its extra value 0) as one text, each line followed by the
 * platform line end; a text written is split into lines again.
 */
public class StringListItemConverter extends ItemValueConverter {

	public StringListItemConverter() {
	}

	@Override
	public Object getItemValue(InspItem item) {
		Object lines = item.getExtraValue(0);
		StringBuilder text = new StringBuilder();
		if (lines instanceof String[]) {
			for (String line : (String[]) lines) {
				text.append(line).append(System.lineSeparator());
			}
		}
		return text.toString();
	}

	@Override
	public void setItemValue(InspItem item, Object value) {
		String text = value != null ? value.toString() : ""; //$NON-NLS-1$
		String[] lines = text.isEmpty() ? new String[0] : text.split("\r\n|\r|\n"); //$NON-NLS-1$
		item.setExtraValue(lines);
	}
}
