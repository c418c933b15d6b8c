package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.IColumnPropertyProvider;

/**
 * Finds the item for a table column under a row item by its symbol for save.
 */
class ColumnPropertyProvider implements IColumnPropertyProvider {
	private String symbol;

	public ColumnPropertyProvider(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public InspItem getColumnItem(InspItem element) {
		// The row item itself is tried first, then its children depth first. Null when no item of
		// the row has the symbol.
		if (symbol.equals(element.getSymbolForSave())) {
			return element;
		}
		for (InspItem child : element.getChildren()) {
			InspItem found = getColumnItem(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
