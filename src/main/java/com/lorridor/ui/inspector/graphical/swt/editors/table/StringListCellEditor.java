/*
 * Table cell editor for a list of strings: edited text is split into lines, the lines are stored
 * as the property element's extra value, and the line count is reported as the cell's value.
 */
package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.IPropertyTransformer;
import com.lorridor.ui.inspector.IPropertyView;
import com.lorridor.ui.inspector.PropertyTransformers;
import com.lorridor.ui.inspector.views.editors.StringsEditor;
import com.lorridor.utils.text.UtilsText;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class StringListCellEditor extends StringsEditor {
	private int lines = 0;

	public StringListCellEditor(Composite parent) {
	   super(parent);
	}

	public StringListCellEditor(Composite parent, InspItem property) {
	   super(parent);
	   IPropertyTransformer tr = PropertyTransformers.getPropertyTransformer(property.getList());
	   // Builds the view through the transformer chosen for the item's list, at index 0.
	   IPropertyView iProp = tr.transformOneProperty(Display.getCurrent(), property, 0);
	   setPropertyElement(iProp);
	}
	
	@Override
	protected void valueChange(String str) {
		// Handled separately because splitting "" would give one empty line, not zero.
		if ("".equals(str)) {
			lines = 0;
			getPropertyElement().setExtraValue(new String[0]);
		} else {
			// For example, "a" + EOL + "b" gives two lines.
			String[] s = str.split(UtilsText.platformEOL);
			lines = s.length;
			getPropertyElement().setExtraValue(s);
		}
	}
	
	@Override
	protected Object doGetValue() {
		// The cell shows a count such as "2 line(s)", not the strings.
		return lines + " line(s)";
	}
}
