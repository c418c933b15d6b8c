package com.lorridor.databinding.util;

import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.InspItem;

import java.util.List;

/**
 * A Boolean for a bool item or group: true for its first drop-down value, false for its last one;
 * without drop-down values the text is a logical true word or "false".
 */
public class BooleanItemValueConverter extends ItemValueConverter {

	public BooleanItemValueConverter() {
	}

	@Override
	public Object getItemValue(InspItem item) {
		return Boolean.valueOf(BoolItem.getBoolIndex(item.getDropDownTexts(), item.getText()) == 0);
	}

	@Override
	public Object getItemValueType() {
		return Boolean.class;
	}

	@Override
	public void setItemValue(InspItem item, Object value) {
		boolean on = Boolean.TRUE.equals(value);
		List<String> values = item.getDropDownTexts();
		if (values.isEmpty()) {
			setItemText(item, String.valueOf(on));
		} else {
			setItemText(item, on ? values.get(0) : values.get(values.size() - 1));
		}
	}
}
