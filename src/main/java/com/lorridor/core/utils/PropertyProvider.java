package com.lorridor.core.utils;

import com.lorridor.core.IInspList;
import com.lorridor.core.items.ConditionalGroupPred;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.IncludeItem;
import com.lorridor.core.items.InspItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The items of a list as the inspector shows them: invisible items are left out (unless hidden
 * items are shown) and transparent items (include items and conditional groups) are replaced by
 * their children.
 */
public class PropertyProvider {

	private final IInspList inspList;

	private boolean showHiddenProperties;

	public PropertyProvider(IInspList inspList) {
		this.inspList = inspList;
	}

	public IInspList getInspList() {
		return inspList;
	}

	/**
	 * @param show true to show invisible items too (items level 3)
	 */
	public void setShowHiddenProperties(boolean show) {
		showHiddenProperties = show;
	}

	/**
	 * @return the shown top-level items of the list
	 */
	public Collection<InspItem> getElements() {
		return getElements(Arrays.asList(inspList.getChildren()));
	}

	/**
	 * @return the shown items among the given ones, transparent items replaced by their shown
	 *         children
	 */
	public Collection<InspItem> getElements(Collection<InspItem> items) {
		List<InspItem> result = new ArrayList<InspItem>();
		for (InspItem item : items) {
			if (!showHiddenProperties && !item.isVisible()) {
				continue;
			}
			if (isTransparent(item)) {
				result.addAll(getElements(item.getChildren()));
			} else {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * @return the shown children of the item
	 */
	public Collection<InspItem> getChildren(InspItem item) {
		return getElements(item.getChildren());
	}

	public boolean hasChildren(InspItem item) {
		return !getChildren(item).isEmpty();
	}

	/**
	 * @return the nearest ancestor that is not transparent, or null for a top-level item
	 */
	public InspItem getParentVisibleProperty(InspItem item) {
		InspItem parent = item.getParent();
		while (parent != null && isTransparent(parent)) {
			parent = parent.getParent();
		}
		return parent;
	}

	/**
	 * @return the item itself, or for a transparent or invisible item the first item down its line
	 *         of first children that is neither, or else the last item of that line
	 */
	public InspItem getFirstVisibleProperty(InspItem item) {
		InspItem current = item;
		while ((isTransparent(current) || (!showHiddenProperties && !current.isVisible())) && current.hasChildren()) {
			current = current.getChildren().get(0);
		}
		return current;
	}

	/**
	 * @return every item of the list, shown or not
	 */
	public Collection<InspItem> getAllProperties() {
		return inspList.getChildrenFlat(null, false);
	}

	/**
	 * @param filter accepts the items to return; null accepts all
	 * @return the shown descendants of the item, depth first
	 */
	public List<InspItem> getChildrenRecursive(InspItem item, IPropertyFilter filter) {
		List<InspItem> result = new ArrayList<InspItem>();
		for (InspItem child : getChildren(item)) {
			if (filter == null || filter.accept(child)) {
				result.add(child);
			}
			result.addAll(getChildrenRecursive(child, filter));
		}
		return result;
	}

	private static boolean isTransparent(InspItem item) {
		return item instanceof IncludeItem || item instanceof ConditionalGroupPred;
	}
}
