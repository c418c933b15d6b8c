package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.defs.Types.GroupValueSelectionStyle;

/**
 * A group with an on/off value; its children are disabled while it is off. Its first drop-down
 * value means on; without drop-down values "true"/"false" are its values.
 */
public class BoolGroupItem extends GroupPred implements IPEInspectorItemWithDropDown {

	public BoolGroupItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @return 0 when on (checked); see {@link BoolItem#getBoolIndex(java.util.List, String)}
	 */
	public int getIndex() {
		return BoolItem.getBoolIndex(getDropDownTexts(), getText());
	}

	@Override
	protected String getValueError(String value) {
		if (getDropDownTexts().isEmpty() && getIndex() < 0) {
			return "\"" + value + "\" is not true or false"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.getValueError(value);
	}

	@Override
	public boolean areChildrenEnabled() {
		return super.areChildrenEnabled() && getIndex() == 0;
	}

	@Override
	protected GroupValueSelectionStyle getDefaultValueSelectionStyle() {
		return GroupValueSelectionStyle.CHECKBOX;
	}
}
