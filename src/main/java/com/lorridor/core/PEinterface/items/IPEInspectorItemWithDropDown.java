package com.lorridor.core.PEinterface.items;

import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;

import java.util.List;

/**
 * An item whose value is chosen from a drop-down list.
 */
public interface IPEInspectorItemWithDropDown {

	/**
	 * @return the values offered, in list order
	 */
	List<IInspectorDropDownValue> getDropDownValues();

	/**
	 * @return the same values with their status (0 = ok) and error message
	 */
	List<IInspectorDropDownValueAndStatus> getDropDownValuesWithStatus();
}
