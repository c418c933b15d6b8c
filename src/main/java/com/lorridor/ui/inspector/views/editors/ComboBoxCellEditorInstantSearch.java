package com.lorridor.ui.inspector.views.editors;

import com.lorridor.core.SharedPEImages;
import com.lorridor.ui.swt.widgets.InstantSearchList;

import java.util.Hashtable;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor over an {@link InstantSearchList}: the user types or picks one of the items. Like
 * JFace's ComboBoxCellEditor its value is the index of the text among the items (an Integer, -1
 * for a text that is no item); {@link #getText()} and {@link #setText(String)} give the text.
 * Enter applies the value, Esc cancels the edit, leaving the list applies it.
 */
public class ComboBoxCellEditorInstantSearch extends CellEditor {
	private InstantSearchList list;

	public ComboBoxCellEditorInstantSearch(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * @param errorValues error text by item, shown with an error image at those items; may be null
	 */
	public ComboBoxCellEditorInstantSearch(Composite parent, String[] items, Hashtable<String, String> errorValues, int style) {
		super(parent, style);
		list.setItems(items);
		if (errorValues != null) {
			list.setErrorItems(errorValues, SharedPEImages.getPEImage("error.gif")); //$NON-NLS-1$
		}
	}

	@Override
	protected Control createControl(Composite parent) {
		list = new InstantSearchList(parent, getStyle());
		list.setFont(parent.getFont());
		list.addListener(SWT.DefaultSelection, event -> applyEditorValueAndDeactivate());
		// the list reports Esc as a traversal only when its drop-down is closed
		list.addTraverseListener(event -> {
			if (event.detail == SWT.TRAVERSE_ESCAPE) {
				event.doit = false;
				fireCancelEditor();
			} else if (event.detail == SWT.TRAVERSE_RETURN) {
				// Enter is left to the list, which reports it as DefaultSelection
				event.doit = false;
			}
		});
		list.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				if (isActivated()) {
					applyEditorValueAndDeactivate();
				}
			}
		});
		return list;
	}

	private void applyEditorValueAndDeactivate() {
		markDirty();
		setValueValid(isCorrect(doGetValue()));
		fireApplyEditorValue();
		deactivate();
	}

	@Override
	protected Object doGetValue() {
		return list.getItems().indexOf(list.getText());
	}

	@Override
	protected void doSetValue(Object value) {
		int index = (Integer) value;
		list.setText((index >= 0) ? list.getItems().get(index) : ""); //$NON-NLS-1$
	}

	@Override
	protected void doSetFocus() {
		list.setFocus();
	}

	/**
	 * The text in the list (a String).
	 */
	public Object getText() {
		return list.getText();
	}

	public void setText(String text) {
		list.setText(text);
	}
}
