package com.lorridor.databinding.util;

import com.lorridor.core.items.InspItem;

/**
 * A converter that only reads: values set on its observable are not written to the item.
 */
public class ItemValueConverterForReadingOnly extends ItemValueConverter {

	public ItemValueConverterForReadingOnly() {
	}

	@Override
	public void setItemValue(InspItem item, Object value) {
		// reading only: the item keeps its value
	}
}
