package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.InspectorDropDownItemTypeSpec;

import java.util.List;

/**
 * An item whose value is one of the values of its type spec. An item may have several type specs
 * and switch between them by name.
 */
public class EnumPred extends InspItem implements IPEInspectorItemWithDropDown {

	/**
	 * How the current type spec was chosen: 0 = the item's first one, 1 = selected by name with
	 * {@link #setTypeSpecName(String)}.
	 */
	public int TypeAssignment;

	public EnumPred(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @return index of the value among the drop-down values, -1 when it is not one of them
	 */
	public int getIndex() {
		List<IInspectorDropDownValue> values = getDropDownValues();
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i).getText().equals(getText())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return true when the item has several type specs to switch between
	 */
	public boolean isTypeSpecChangeable() {
		return typeSpecs.size() > 1;
	}

	/**
	 * Makes the type spec with the name current; an unknown name is ignored.
	 */
	public void setTypeSpecName(String name) {
		for (InspectorDropDownItemTypeSpec spec : typeSpecs) {
			if (spec.getName().equals(name)) {
				typeSpec = spec;
				TypeAssignment = 1;
				changed(IInspItemChangeListener.VALUE_CHANGED, false);
				return;
			}
		}
	}
}
