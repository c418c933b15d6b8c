package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.InspItem;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Text cell editor for items whose value is a text. A text that {@link StringCellValidator}
 * rejects is not applied: the editor then reports no value and the cell keeps the item's value.
 */
public class StringCellEditor extends TextCellEditor implements ISWTCellPropertyEditor {

	public StringCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	public void setInput(InspItem property) {
		setValidator(new StringCellValidator(property));
		ComboCellEditor.turnOffAutomaticOnSameValue(text, property);
	}
}
