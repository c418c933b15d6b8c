package com.lorridor.databinding.util;

import com.lorridor.core.InspList;
import com.lorridor.core.items.InspItem;

/**
 * A Boolean: true when the item is in error (status 1) while enabled and visible, or with
 * {@code withChildren} when one of its visible, enabled descendants is.
 */
public class ErrorStatusItem extends ItemValueConverterForReadingOnly {

	private final boolean withChildren;

	/**
	 * @param withChildren true to report errors of the descendants too
	 */
	public ErrorStatusItem(boolean withChildren) {
		this.withChildren = withChildren;
	}

	@Override
	public Object getItemValue(InspItem item) {
		InspList.FilterErrorVisibleItems errorFilter = new InspList.FilterErrorVisibleItems();
		if (errorFilter.accept(item)) {
			return Boolean.TRUE;
		}
		return Boolean.valueOf(withChildren && !InspList.getChildrenFlat(errorFilter, item.getChildren(), true).isEmpty());
	}

	@Override
	public Object getItemValueType() {
		return Boolean.class;
	}
}
