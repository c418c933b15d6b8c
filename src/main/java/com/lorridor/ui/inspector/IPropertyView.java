package com.lorridor.ui.inspector;

/**
 * One value of a property as a contributed editor sees it; see {@link IPropertyTransformer}.
 */
public interface IPropertyView {

	/**
	 * The property's value, e.g. a String[] for a string list.
	 */
	Object getExtraValue();

	/**
	 * Sets the property's value; the property notifies its listeners.
	 */
	void setExtraValue(Object value);
}
