package com.lorridor.databinding.util;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;

import java.util.ArrayList;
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
		List<String> values = getValueTexts(item);
		if (values.isEmpty()) {
			return Boolean.valueOf(Types.EnumItemStyle.isLogicalTrueValue(item.getText()));
		}
		return Boolean.valueOf(values.indexOf(item.getText()) == 0);
	}

	@Override
	public Object getItemValueType() {
		return Boolean.class;
	}

	@Override
	public void setItemValue(InspItem item, Object value) {
		boolean on = Boolean.TRUE.equals(value);
		List<String> values = getValueTexts(item);
		if (values.isEmpty()) {
			setItemText(item, String.valueOf(on));
		} else {
			setItemText(item, on ? values.get(0) : values.get(values.size() - 1));
		}
	}

	private static List<String> getValueTexts(InspItem item) {
		List<String> texts = new ArrayList<String>();
		IInspectorDropDownItemTypeSpec typeSpec = item.getTypeSpec();
		if (typeSpec != null) {
			for (IInspectorDropDownValue value : typeSpec.getDropDownValues()) {
				if (!CommonStrings.AUTOMATIC_ITEM_VALUE.equals(value.getText())) {
					texts.add(value.getText());
				}
			}
		}
		return texts;
	}
}
