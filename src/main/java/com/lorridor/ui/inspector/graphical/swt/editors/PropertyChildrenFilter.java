package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.PEApplication;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InspItem;

/**
 * Chooses the children of a table row that get a column: the properties the graphical view
 * shows. At items level 3 every property is taken, as every row is shown there.
 */
public class PropertyChildrenFilter implements IPropertyFilter {

	@Override
	public boolean accept(InspItem item) {
		return PEApplication.getItemsLevel() == 3 || item.getUI_DisplayIn().canBeDisplayedInGraphical();
	}
}
