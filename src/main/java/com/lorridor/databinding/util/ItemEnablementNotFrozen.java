package com.lorridor.databinding.util;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.InspItem;

/**
 * A Boolean: true while the item is enabled and the code generation of its project is not frozen.
 */
public class ItemEnablementNotFrozen extends ItemValueConverterForReadingOnly {

	public ItemEnablementNotFrozen() {
	}

	@Override
	public Object getItemValue(InspItem item) {
		IPEProject project = item.getProject();
		return Boolean.valueOf(item.isItemEnabled() && (project == null || !project.isCodeGenerationFrozen()));
	}

	@Override
	public Object getItemValueType() {
		return Boolean.class;
	}
}
