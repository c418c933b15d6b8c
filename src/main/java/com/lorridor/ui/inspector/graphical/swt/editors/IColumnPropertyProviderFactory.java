package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.IColumnPropertyProvider;

/**
 * Creates the item mapping of one table column from the template item of that column.
 */
interface IColumnPropertyProviderFactory {
	/**
	 * @param item The item of the template row shown in the column
	 * @param index The position of the item among the template row and its children
	 * @return The mapping from a row to the item shown in the column
	 */
	IColumnPropertyProvider getColumnProvider(InspItem item, int index);
}
