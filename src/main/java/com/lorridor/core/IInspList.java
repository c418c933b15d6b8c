package com.lorridor.core;

import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InspItem;

import java.util.Collection;

/**
 * A list of inspector items.
 */
public interface IInspList {

	/** @return the top-level items */
	InspItem[] getChildren();

	/**
	 * @param filter accepts the items to return; null accepts all
	 * @param skipDisabledGroups when true the children of a group whose children are disabled are
	 *            not visited
	 * @return the items and all their descendants, depth first
	 */
	Collection<InspItem> getChildrenFlat(IPropertyFilter filter, boolean skipDisabledGroups);

	/**
	 * @return the visible, enabled items in error
	 */
	Collection<InspItem> getErrorChildren();
}
