package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.defs.Types.GroupValueSelectionStyle;

/**
 * A group whose value is one of its drop-down values; each child added for a value is shown only
 * while the group has that value.
 */
public class EnumGroupItem extends GroupPred implements IPEInspectorItemWithDropDown {

	public EnumGroupItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * Appends a child shown only while the group's value is the given one.
	 */
	public void addItem(String value, InspItem item) {
		item.enumGroupValue = value;
		addItem(item);
	}

	/** A new value shows other children, so it is a structure change. */
	@Override
	protected int getValueChangeType() {
		return IInspItemChangeListener.STRUCTURE_CHANGED;
	}

	/** A few values are radios, more are a drop-down. */
	@Override
	protected GroupValueSelectionStyle getDefaultValueSelectionStyle() {
		return getDropDownTexts().size() <= 3 ? GroupValueSelectionStyle.RADIO : GroupValueSelectionStyle.DROPDOWN;
	}
}
