package com.lorridor.ui.inspector;

import com.lorridor.core.items.InspItem;

import org.eclipse.swt.widgets.Display;

/**
 * Turns an item of a property list into the view that contributed editors work on.
 */
public interface IPropertyTransformer {

	/**
	 * The view of the item's value with the given index (extra value index, 0 for the main value).
	 *
	 * @param display the display of the editor that will use the view
	 */
	IPropertyView transformOneProperty(Display display, InspItem item, int index);
}
