package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.ui.inspector.graphical.swt.editors.RadixGraphicalEditor;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.number.NumberFormatter;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Integer cell editor that accepts text in any base NumberFormatter can parse.
 */
public class RadixCellEditor extends CellEditor {
	IntegerItem property;
	RadixGraphicalEditor radixGraphicalEditor;
	Control control;

	private Object oldValue; // The previous value of the cell; returned by doGetValue if the control value cannot be converted to BigInteger

	/**
	 * Set once the value has been read. After that, deactivate disposes the control instead of
	 * only hiding it.
	 */
	private boolean afterGetValue = false;
	@NonNull Listener handleCloseCellOnClickOutside;
	
	public RadixCellEditor(Composite parent, InspItem property) {
		this.property = (IntegerItem)property;
		control = createControl(parent);
		// A display-wide filter: a mouse-down or focus-in on any widget outside the control's tree
		// ends editing. It is added in doSetFocus and removed in deactivate and dispose.
		handleCloseCellOnClickOutside = new Listener() {

			public void handleEvent(Event event) {
				Widget actionWidget = event.widget;
				if(actionWidget == null || actionWidget.isDisposed()) {
					return;
				}
				switch(event.type) {
					case SWT.MouseDown :
					case SWT.FocusIn :
						if(!isPartOfControl(actionWidget, control)) {
							focusLost();
						}
						break;

				}

			}

			// True if the widget is the control or any of its descendants. A null control gives
			// false.
			private boolean isPartOfControl(@NonNull Widget selectedWidget, @Nullable Control controlWidget) {
				boolean innerControl = false;
				if(selectedWidget.equals(controlWidget)) {
					innerControl = true;
				} else if (controlWidget instanceof Composite) {
					for(Control childControl: ((Composite) controlWidget).getChildren()) {
					innerControl |= isPartOfControl(selectedWidget, childControl);	
					}
				}
				return innerControl;
			}
			
		};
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
		radixGraphicalEditor = new RadixGraphicalEditor();
		control = radixGraphicalEditor.createEditControl(parent, property);
		radixGraphicalEditor.bindValues();
		// The edit control is either a Text or a Combo. The Text is used when it exists.
		if (radixGraphicalEditor.getText() != null) {
			radixGraphicalEditor.getText().addKeyListener(new MyKeyAdapter());
			ComboCellEditor.turnOffAutomaticOnSameValue(radixGraphicalEditor.getText(), property);
		} else {
			radixGraphicalEditor.getCombo().addKeyListener(new MyKeyAdapter());
			ComboCellEditor.turnOffAutomaticOnSameValue(radixGraphicalEditor.getCombo(), property);
		}
		
		afterGetValue = false;		
		
		return control;
	}

	/**
	 * Retrieves the value of the text field.
	 * The value is the entered string if it can be parsed as a number,
	 * otherwise the previous value is returned.
	 */
	protected Object doGetValue() {
		afterGetValue = true;
		if (control == null)
			return null;
		String output;
		if (radixGraphicalEditor.getText() != null)
			output = radixGraphicalEditor.getText().getText();
		else
			output = radixGraphicalEditor.getCombo().getText();
		try {
			// The parse only validates. The raw string is returned in the base it was typed in,
			// and the value from the last doSetValue is returned when the parse fails.
			NumberFormatter.getBigInteger(output).toString();  // Parse the value in some base to BigInteger to check for possible errors
		} catch (NumberFormatException e) { //except here it is => leave the old value
			return oldValue;
		}
		return output;
	}
	
	protected void doSetFocus() {
		control.setFocus();
		// Outside clicks are watched only from the moment the editor takes focus.
		control.getDisplay().addFilter(SWT.MouseDown, handleCloseCellOnClickOutside);
		control.getDisplay().addFilter(SWT.FocusIn, handleCloseCellOnClickOutside);
	}

	/*
	 * (non-Javadoc). 
	 * Shows the value in the edit control with the whole text selected.
	 */
	protected void doSetValue(Object value) {
		// Kept as the fallback value for doGetValue.
		oldValue = value;
		String formatted = value.toString();
		int length = formatted.length();
		if (radixGraphicalEditor.getText() != null) {
			radixGraphicalEditor.getText().setText(formatted);
			// The whole text is selected so that typing replaces it.
			radixGraphicalEditor.getText().setSelection(0,length);
		} else {
			radixGraphicalEditor.getCombo().setText(formatted);
			radixGraphicalEditor.getCombo().setSelection(new Point(0,length));
		}
	}

	public void dispose() {
		if (control != null && !control.isDisposed()) {
			// The filters are removed before dispose, because getDisplay cannot be called on a
			// disposed control.
			control.getDisplay().removeFilter(SWT.MouseDown, handleCloseCellOnClickOutside);
			control.getDisplay().removeFilter(SWT.FocusIn, handleCloseCellOnClickOutside);
			control.dispose();
		}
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
			control.getDisplay().removeFilter(SWT.MouseDown, handleCloseCellOnClickOutside);
			control.getDisplay().removeFilter(SWT.FocusIn, handleCloseCellOnClickOutside);
			control.setVisible(false);
			// The control is disposed only after its value was read. Otherwise it is hidden and
			// can be shown again.
			if (afterGetValue)
				control.dispose();	
			radixGraphicalEditor.removeBindings();
		}
	}

	private class MyKeyAdapter extends KeyAdapter {

		@Override
		public void keyPressed(KeyEvent e) {
			// ESC (27) closes the editor without applying and tells the viewer that editing was
			// cancelled. The control is disposed first: hidden while focused, it would lose the
			// focus and its binding would write the typed text. Enter (13) applies the value.
			if (e.character == SWT.ESC) { // ESC
				dispose();
				fireCancelEditor();
			} else if (e.character == SWT.CR) { // The ENTER key
				fireApplyEditorValue();
			}
		}
		
	}
}
