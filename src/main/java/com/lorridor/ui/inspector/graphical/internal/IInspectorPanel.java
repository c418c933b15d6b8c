package com.lorridor.ui.inspector.graphical.internal;

import com.lorridor.core.items.InspItem;

/**
 * The panel that hosts the navigation tree. The tree reports its selection here and asks which
 * properties it should show.
 */
public interface IInspectorPanel {
	/**
	 * The tree selection changed.
	 * @param focusedObject The first selected element, or null when nothing is selected
	 */
	void treeFocusChanged(Object focusedObject);

	/**
	 * @param property A property the tree is about to show
	 * @return True if the property gets a node in the navigation tree
	 */
	boolean showPropertyInTree(InspItem property);

	/**
	 * Lays out the whole panel again, e.g. after the tree was shown or hidden.
	 */
	void layout();

	/**
	 * Shows or hides the navigation tree.
	 */
	void setNavigationVisible(boolean visible);
}
