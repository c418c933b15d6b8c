/*
 * Adds a methods list and an events list to a component. getLists appends them after the
 * properties, so findBySymbol searches properties first, then methods, then events.
 */
package com.lorridor.core;

import java.util.List;

/**
 * A component with methods and events besides its properties.
 */
public class Bean extends Comp {

	private final InspList methods = new InspList(this, "methods"); //$NON-NLS-1$

	private final InspList events = new InspList(this, "events"); //$NON-NLS-1$

	public Bean(String name) {
		super(name);
	}

	public InspList getMethods() {
		return methods;
	}

	public InspList getEvents() {
		return events;
	}

	@Override
	protected List<InspList> getLists() {
		List<InspList> lists = super.getLists();
		lists.add(methods);
		lists.add(events);
		return lists;
	}
}
