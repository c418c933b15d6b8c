package com.lorridor.databinding.util;

import com.lorridor.core.items.InspItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended values of the item as a List of String; empty when it has none.
 */
public class RecommendedValues extends ItemValueConverterForReadingOnly {

	public RecommendedValues() {
	}

	@Override
	public Object getItemValue(InspItem item) {
		List<String> values = item.getRecommendedDropDownValues();
		return values != null ? new ArrayList<String>(values) : new ArrayList<String>();
	}

	@Override
	public Object getItemValueType() {
		return List.class;
	}
}
