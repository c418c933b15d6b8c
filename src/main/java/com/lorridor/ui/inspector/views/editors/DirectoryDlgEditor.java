package com.lorridor.ui.inspector.views.editors;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor of a directory: the value (a String path) with a button that opens a directory
 * dialog; the chosen directory becomes the value.
 */
public class DirectoryDlgEditor extends DialogCellEditor {

	public DirectoryDlgEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		return StandardDialogs.browseForDirectory(cellEditorWindow.getShell(), (String) getValue());
	}
}
