package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.InspItem;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Text cell editor for timing items. The text is applied as typed; the item judges it and its
 * status shows in the table.
 */
public class TimingCellEditor extends TextCellEditor implements ISWTCellPropertyEditor {

	public TimingCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	public void setInput(InspItem property) {
		ComboCellEditor.turnOffAutomaticOnSameValue(text, property);
	}
}
