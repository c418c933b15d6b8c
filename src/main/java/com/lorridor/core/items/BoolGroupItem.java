package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.defs.Types;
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
	 * @return 0 when on (checked), 1 when off, -1 for a value that is neither
	 */
	public int getIndex() {
		if (getDropDownTexts().isEmpty()) {
			String value = getText();
			return Types.EnumItemStyle.isLogicalTrueValue(value) ? 0 : "false".equalsIgnoreCase(value) ? 1 : -1; //$NON-NLS-1$
		}
		return getDropDownTexts().indexOf(getText());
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
