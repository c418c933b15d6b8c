package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.InspItem;

/**
 * A component shown in the inspector.
 */
public interface IComponent {

	/** @return true after the component was deleted */
	boolean isComponentDeleted();

	/** @return the properties of the component */
	IInspList getProperties();

	/** @return false while the component is still being loaded */
	boolean isReadyToEdit();

	/** @return true when the component cannot be edited by this tool */
	boolean isUnsupported();

	/**
	 * @return per-component UI data stored under the key, or null
	 */
	Object getData(String key);

	/**
	 * Stores per-component UI data; null removes the key.
	 */
	void setData(String key, Object value);

	/**
	 * @return the item with the symbol in any list of the component, or null
	 */
	InspItem findBySymbol(String symbol);

	/** @return the project of the component */
	IPEProject getProject();

	/**
	 * @return the option entry of the component, or null when absent
	 */
	String getOptionsEntryString(String key);
}
