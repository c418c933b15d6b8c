package com.lorridor.core.items;

/**
 * Listener of changes of an item and of its descendants.
 */
public interface IInspItemChangeListener {

	/** The value or a state (automatic, enablement, radix...) of the item changed. */
	int VALUE_CHANGED = 1;

	/** Children of the item were added, removed, moved, shown or hidden. */
	int STRUCTURE_CHANGED = 2;

	/**
	 * @param type {@link #VALUE_CHANGED} or {@link #STRUCTURE_CHANGED}
	 * @param sourceItem the item that changed: the listened item or one of its descendants
	 * @param data additional data, null when none
	 */
	void itemChanged(int type, InspItem sourceItem, Object data);
}
