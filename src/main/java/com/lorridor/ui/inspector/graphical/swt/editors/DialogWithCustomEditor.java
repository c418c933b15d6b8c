package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.ui.inspector.IPropertyView;
import com.lorridor.ui.inspector.ui.IInspectorGraphicalPropertyEditor;
import com.lorridor.ui.inspector.ui.IInspectorPropertyApplyRestore;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog hosting a contributed property editor for one property. The contributed editor
 * writes the property through its property view; an editor that supports apply and restore
 * writes on OK and drops its edits on Cancel. The caller disposes the editor after the dialog
 * closed.
 */
public class DialogWithCustomEditor extends Dialog {
	private IInspectorGraphicalPropertyEditor editor;
	private IPropertyView property;

	public DialogWithCustomEditor(Shell parentShell, IInspectorGraphicalPropertyEditor editor) {
		super(parentShell);
		this.editor = editor;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Sets the property the editor shows; must be called before open.
	 */
	public void setProperty(IPropertyView property) {
		this.property = property;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite editorComposite = new Composite(area, SWT.NONE);
		editorComposite.setLayout(new FillLayout());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(editorComposite);
		// The control is created before the input is set, as the inspector does with these editors.
		editor.createControl(editorComposite);
		editor.setInput(property);
		return area;
	}

	@Override
	protected void okPressed() {
		if (editor instanceof IInspectorPropertyApplyRestore) {
			((IInspectorPropertyApplyRestore) editor).apply();
		}
		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		if (editor instanceof IInspectorPropertyApplyRestore) {
			((IInspectorPropertyApplyRestore) editor).restore();
		}
		super.cancelPressed();
	}
}
