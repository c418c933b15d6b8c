/*
 * Read-only, single-selection dropdown cell editor for inspector items. The item constructor takes
 * the display values from DropDownGraphicEditor, builds a table from value text to message for
 * values whose status is not OK, and hands both to the advanced combo base class. It then attaches
 * the shared automatic-mode listener from ComboCellEditor. Values go in as an index or as item
 * text and come out as the combo's text.
 */
package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.ui.editors.ComboBoxCellEditorAdvanced;
import com.lorridor.ui.inspector.graphical.swt.editors.DropDownGraphicEditor;
import com.lorridor.utils.Nullable;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DropDownCellEditor extends ComboBoxCellEditorAdvanced {
	public DropDownCellEditor(Composite parent, String[] items, @Nullable Hashtable<String, String> errorValues, int style ) {
		super(parent, items, errorValues, style);
	}
	
	public DropDownCellEditor(Composite parent, final InspItem property) {
		this(parent, DropDownGraphicEditor.getItemsToInitialize(property), getErrorItems(property), SWT.READ_ONLY | SWT.SINGLE);
		
		ComboCellEditor.turnOffAutomaticOnSameValue(getControl(), property);
	}

	/**
	 * Returns null when the item has no dropdown statuses or none is non-OK. Each non-OK value
	 * maps to its error message, or to its description when the message is null; a non-OK value
	 * with neither is left out, though the table is still created.
	 */
	private static Hashtable<String, String> getErrorItems(InspItem property) {
		Hashtable<String, String> errorItems = null;
    	if (property instanceof IPEInspectorItemWithDropDown) {
    		List<IInspectorDropDownValueAndStatus> dropDownValues = ((IPEInspectorItemWithDropDown)property).getDropDownValuesWithStatus();
    		for(IInspectorDropDownValueAndStatus dropDownItem:dropDownValues) {
    			String textItemValue = dropDownItem.getText();
    			if (dropDownItem.getStatus() != IStatus.OK) {
    				if (errorItems == null)
    					errorItems = new Hashtable<String, String>();
    				if (dropDownItem.getErrorMessage() != null || dropDownItem.getDescription() != null) {
    					errorItems.put(textItemValue, dropDownItem.getErrorMessage() != null ? dropDownItem.getErrorMessage() : dropDownItem.getDescription());
    				}
    			}
    		}
    		return errorItems;
    	}
    	return errorItems;
	}
	
	
	protected Object doGetValue() {
		Control control = getControl();
		// For a CCombo the visible text is returned directly; any other control falls back to the
		// base class.
		if(control != null && control instanceof CCombo) {
			return ((CCombo)control).getText();
		} 
		return super.doGetValue();
	}


	@Override
	protected void doSetValue(Object value) {
		// An Integer is passed on as an index. A String is compared with the items, and the index
		// of its first match is passed on, so with items [low, high] the value high selects index
		// 1; text not in the list leaves the selection as it was.
		if (value instanceof Integer) {
			super.doSetValue(value);
		}
		String[] items = getItems();
		if(items != null) {		
			for (int i = 0; i < items.length; i++) {
				if ( items[i].equals(value) ) {
					super.doSetValue(new Integer(i));
					return;
				}
			}
		}
	}

}
