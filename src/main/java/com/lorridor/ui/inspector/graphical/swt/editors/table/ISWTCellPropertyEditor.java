package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.InspItem;

/**
 * Cell editor that needs the edited item. It is given the item right after it was created.
 */
public interface ISWTCellPropertyEditor {
	void setInput(InspItem property);
}
