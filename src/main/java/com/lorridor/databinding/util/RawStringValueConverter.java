package com.lorridor.databinding.util;

import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.InspItem;

/**
 * The raw text of the item. While the automatic value is assigned the raw text is
 * {@link CommonStrings#AUTOMATIC_ITEM_VALUE}, or with {@code resolveAutomatic} the automatic
 * value itself, as drop-downs show it.
 */
public class RawStringValueConverter extends ItemValueConverter {

	private final boolean resolveAutomatic;

	public RawStringValueConverter() {
		this(false);
	}

	/**
	 * @param resolveAutomatic true to report the automatic value instead of the automatic marker
	 */
	public RawStringValueConverter(boolean resolveAutomatic) {
		this.resolveAutomatic = resolveAutomatic;
	}

	@Override
	public Object getItemValue(InspItem item) {
		if (item.isAutomaticValueAssigned()) {
			return resolveAutomatic ? item.getAutoSelectedText() : CommonStrings.AUTOMATIC_ITEM_VALUE;
		}
		return item.getText();
	}

	/**
	 * Writes the text; the value currently reported for an assigned automatic value keeps it
	 * assigned.
	 */
	@Override
	public void setItemValue(InspItem item, Object value) {
		if (value == null || (item.isAutomaticValueAssigned() && value.equals(getItemValue(item)))) {
			return;
		}
		super.setItemValue(item, value);
	}
}
