/*
 * Cell editor that wraps the control built by RunXtrnDllGraficalEditor in a filling composite and
 * has no value of its own: doGetValue returns null and doSetValue ignores its argument. Pressing
 * Escape disposes the control and reports a cancel, and losing focus disposes it as well. The
 * constructor hides the control through deactivate. isActivated goes by visibility, so once the
 * control is disposed the editor reports itself inactive.
 */
package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.graphical.swt.editors.RunXtrnDllGraficalEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class RunXtrnDllCellEditor extends CellEditor {
	InspItem property;
	Control control;

	public RunXtrnDllCellEditor(Composite parent, InspItem property) {
		this.property = property;
		control = createControl(parent);
		deactivate();
	}

	/*
	 * (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	public Control getControl () {
		return control;
	}

	/*
	 * (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	protected Control createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.SINGLE);
		FillLayout fill = new FillLayout();
		composite.setLayout(fill);
		// The listeners go on the inner edit control, not on the composite, so keys and focus
		// changes on that control close the editor.
		Control editControl = new RunXtrnDllGraficalEditor().createEditControl(composite, property);
		editControl.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.ESC) { // ESC
					// Escape closes without applying: the viewer receives a cancel rather than an
					// apply.
					dispose();
					fireCancelEditor();
				}
			 }
		});
		editControl.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
				dispose();
			}
			
		});
		
		return composite;
	}

	
	/**
	 * This editor has no value of its own, so null is returned.
	 */
	protected Object doGetValue() {
		return null;
	}
	
	protected void doSetFocus() {
		control.setFocus();
	}

	/**
	 * Values supplied by the viewer are ignored.
	 */
	protected void doSetValue(Object value) {
	}

	public void dispose() {
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
		// control is nulled so that later dispose, deactivate or isActivated calls skip it.
		control = null;
	}

	@Override
	public boolean isActivated() {
		if(control != null && control.getVisible()){
			return true;
		}
		return false;
	}
	
	@Override
	public void deactivate() {
		if(control != null && !control.isDisposed()){
			control.setVisible(false);
		}
	}
}
