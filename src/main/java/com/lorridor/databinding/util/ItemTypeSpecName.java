package com.lorridor.databinding.util;

import com.lorridor.core.items.InspItem;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;

/**
 * The name of the current type spec of the item; "" when it has none.
 */
public class ItemTypeSpecName extends ItemValueConverterForReadingOnly {

	public ItemTypeSpecName() {
	}

	@Override
	public Object getItemValue(InspItem item) {
		IInspectorDropDownItemTypeSpec typeSpec = item.getTypeSpec();
		return typeSpec != null && typeSpec.getName() != null ? typeSpec.getName() : ""; //$NON-NLS-1$
	}
}
