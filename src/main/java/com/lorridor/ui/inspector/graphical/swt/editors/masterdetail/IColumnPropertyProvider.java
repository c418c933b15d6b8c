package com.lorridor.ui.inspector.graphical.swt.editors.masterdetail;

import com.lorridor.core.items.InspItem;
import com.lorridor.utils.Nullable;

/**
 * 
 * Interface for item mapping for table  
 *
 */
public interface IColumnPropertyProvider {
	/**
	 * Maps a row item to the {@link InspItem} shown in the column.
	 * 
	 * @param element row item
	 * @return column item or null
	 */
	@Nullable
    public InspItem getColumnItem(InspItem element);
}
