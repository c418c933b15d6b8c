/*
 * Combo cell editor with instant search, plus a helper that lets an item leave automatic mode when
 * the user picks a value. The item constructor loads the item's values into the control only when
 * that control is an InstantSearchList, then attaches the helper's listener. Values are read and
 * written as plain text. The static helper is also used by DropDownCellEditor and RadixCellEditor.
 */
package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.graphical.swt.editors.AbstractSWTPropertyEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.ComboInstantLazyLoad;
import com.lorridor.ui.inspector.views.editors.ComboBoxCellEditorInstantSearch;
import com.lorridor.ui.swt.widgets.InstantSearchList;
import com.lorridor.utils.Nullable;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class ComboCellEditor extends ComboBoxCellEditorInstantSearch {
	public ComboCellEditor(Composite parent, String[] items, @Nullable Hashtable<String, String> errorValues, int style ) {
		super( parent, items, errorValues, style );
	}

	/**
	 * The editor is built empty first; items are loaded through ComboInstantLazyLoad only for an
	 * InstantSearchList control, otherwise none are loaded here.
	 */
	public ComboCellEditor(Composite parent, final InspItem property) {
		super(parent, SWT.NONE);
		// lazy loading of items into the text with completion
		Control innerEditor = getControl();
		if(innerEditor instanceof InstantSearchList) {
			ComboInstantLazyLoad.loadItemListToEditor((InstantSearchList)innerEditor, property);
		}
		ComboCellEditor.turnOffAutomaticOnSameValue(getControl(), property);
	}
	
	protected Object doGetValue() {
		return getText();
	}

	public String getText() {
		return ((String)super.getText());
	}

	/**
	 * value.toString() needs a non-null value; any object is shown by its string form.
	 */
	protected void doSetValue(Object value) {
		setText(value.toString());
	}
	
	/**
	 * Registers one listener that, for items able to be automatic, reads the current text from the
	 * event's widget and passes it to disableAutomaticForSameSelectedValue. An InstantSearchList
	 * gets it as a reselect listener; any other widget gets it for both Selection and
	 * DefaultSelection, so a pick and an Enter both trigger it.
	 */
	static void turnOffAutomaticOnSameValue(Widget control, final InspItem property) {
		Listener disableAutomaticListener = new Listener() {

			public void handleEvent(Event event) {
				if (property.isAutomaticValueAssignable()) {
					// event.text is only a starting value; each supported widget type replaces it
					// with its own text, and any other widget ends handling without the call.
					String widgetText = event.text;
					Widget widget = event.widget;
					if (widget instanceof Text) {
						widgetText = ((Text)widget).getText();
					} else if (widget instanceof Combo) {
						widgetText = ((Combo)widget).getText();		
					} else if (widget instanceof CCombo) {
						widgetText = ((CCombo)widget).getText(); 
					} else if(widget instanceof InstantSearchList) {
						widgetText = ((InstantSearchList)widget).getText();
					} else {
						assert(false);
						return;
					}
					AbstractSWTPropertyEditor.disableAutomaticForSameSelectedValue(widgetText, property);
				}
			}	
		};
		if(control instanceof InstantSearchList) {
			((InstantSearchList)control).addReselectItemValueListener(disableAutomaticListener);
		} else {
			control.addListener(SWT.Selection, disableAutomaticListener);
			control.addListener(SWT.DefaultSelection, disableAutomaticListener);		
		}
	}

	
}
