package com.lorridor.core.PEinterface;

import com.lorridor.core.IComponent;

/**
 * Listener of component changes.
 */
public interface IPEBeanEventsListener {

	/** A property of the component changed. */
	int PROPERTY_CHANGED = 2;
	/** The component was deleted. */
	int COMPONENT_DELETED = 3;
	/** The structure of the properties changed (items added, removed or shown/hidden). */
	int STRUCTURE_CHANGED = 4;

	/**
	 * @param component the changed component
	 * @param changeType {@link #PROPERTY_CHANGED}, {@link #COMPONENT_DELETED} or {@link #STRUCTURE_CHANGED}
	 */
	void beanChanged(IComponent component, int changeType);
}
