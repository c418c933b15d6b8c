package com.lorridor.ui.editors;

import java.util.Hashtable;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo box cell editor (value: the Integer index of the selected item, as in
 * {@link ComboBoxCellEditor}) that knows which items are in error: when the shown item is one of
 * them, the combo text turns red and its tooltip gives the error message of that item.
 */
public class ComboBoxCellEditorAdvanced extends ComboBoxCellEditor
{
	/** Error message by item text; null when no item is in error. */
	private final Hashtable<String, String> errorValues;

	/**
	 * @param parent Parent of the combo
	 * @param items Items of the combo
	 * @param errorValues Error message by item text, or null when no item is in error
	 * @param style Style of the combo (e.g. SWT.READ_ONLY)
	 */
	public ComboBoxCellEditorAdvanced(Composite parent, String[] items, Hashtable<String, String> errorValues, int style)
	{
		super(parent, items, style);
		this.errorValues = errorValues;
		CCombo combo = (CCombo)getControl();
		combo.addListener(SWT.Modify, event -> updateErrorMark());
		updateErrorMark();
	}

	@Override
	protected void doSetValue(Object value)
	{
		super.doSetValue(value);
		updateErrorMark();
	}

	/** Marks the combo (red text, error message as tooltip) while it shows an item in error. */
	private void updateErrorMark()
	{
		CCombo combo = (CCombo)getControl();
		if (combo == null || combo.isDisposed())
		{
			return;
		}
		String error = errorValues != null ? errorValues.get(combo.getText()) : null;
		combo.setForeground(error != null ? combo.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
		combo.setToolTipText(error);
	}
}
