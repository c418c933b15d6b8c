package com.lorridor.ui.inspector;

import com.lorridor.core.InspList;
import com.lorridor.core.items.InspItem;

import org.eclipse.swt.widgets.Display;

/**
 * Gives the transformer for the items of a property list.
 */
public class PropertyTransformers {

	/**
	 * Views read the item's extra value of their index and write through
	 * {@link InspItem#setExtraValue(Object)}. Writes run on the calling thread.
	 */
	private static final IPropertyTransformer ITEM_TRANSFORMER = new IPropertyTransformer() {
		@Override
		public IPropertyView transformOneProperty(Display display, InspItem item, int index) {
			return new IPropertyView() {
				@Override
				public Object getExtraValue() {
					return item.getExtraValue(index);
				}

				@Override
				public void setExtraValue(Object value) {
					item.setExtraValue(value);
				}
			};
		}
	};

	private PropertyTransformers() {}

	/**
	 * The transformer for the items of the list; every list uses the same one, which views the
	 * item itself, so a view stays valid as long as its item.
	 */
	public static IPropertyTransformer getPropertyTransformer(InspList list) {
		return ITEM_TRANSFORMER;
	}
}
