/*
 * Finds a column's item below a parent item by name. The parent is first replaced by its first
 * visible property, which is then flattened together with its filtered recursive children. The
 * stored index is tried first and then a scan by name. Index 0 has a fallback for enum and bool
 * group items.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.HWitems.EnumPropertyModelItem;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.IColumnPropertyProvider;

import java.util.ArrayList;

class ColumnPropertyItemNameProvider implements IColumnPropertyProvider {
	private int baseIndex;
	private PropertyProvider propertyProvider;
	private String itemName;

	public ColumnPropertyItemNameProvider(String baseSymbol, String itemName,
			int baseIndex, PropertyProvider propertyProvider) {
		this.baseIndex = baseIndex;
		this.itemName = itemName;
		this.propertyProvider = propertyProvider;
	}

	@Override
	public InspItem getColumnItem(InspItem parentItem) {
		ArrayList<InspItem> limitedChildrenList = new ArrayList<InspItem>();
		// The list starts with this item itself, so index 0 refers to it.
		parentItem = propertyProvider.getFirstVisibleProperty(parentItem);

		limitedChildrenList.add(parentItem);
		limitedChildrenList.addAll(propertyProvider.getChildrenRecursive(parentItem, new PropertyChildrenFilter()));

		InspItem foundItem = null;

		// first try fast way.. get by index

		if (this.baseIndex < limitedChildrenList.size()) {
			// The fast path counts only when the item name also matches.
			foundItem = limitedChildrenList.get(this.baseIndex);

			if (this.itemName.equals(foundItem.getItemName()))
				return foundItem;
			else
				foundItem = null;
		}

		// did not work, search through all children..
		for (InspItem itm : limitedChildrenList) {
			// With duplicate names, the first match in list order wins.
			if (this.itemName.equals(itm.getItemName())) {
				foundItem = itm;
				break;
			}
		}
		
		// At index 0 with no name match, these item kinds return the first visible property
		// itself, even though the names differ.
		if (foundItem ==null && baseIndex == 0 && ( parentItem instanceof EnumItem || parentItem instanceof BoolGroupItem || parentItem instanceof EnumGroupItem || parentItem instanceof EnumPropertyModelItem )) {
			return limitedChildrenList.get(this.baseIndex);
		}
		
		 
		// Null when neither the index nor the name finds a match.
		return foundItem;
	}

	public PropertyProvider getPropertyProvider() {
		return propertyProvider;
	}
}
