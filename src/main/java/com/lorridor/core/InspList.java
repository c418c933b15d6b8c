package com.lorridor.core;

import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InspItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The items of one list of a component (properties, methods, events...).
 */
public class InspList implements IInspList {

	/** Accepts enabled items in error, visible or not (items level 3, debug). */
	public static class FilterErrorItemsDebug implements IPropertyFilter {
		@Override
		public boolean accept(InspItem item) {
			return item.getStatus() == 1 && item.isItemEnabled();
		}
	}

	/** Accepts enabled items in error that the user can see. */
	public static class FilterErrorVisibleItems implements IPropertyFilter {
		@Override
		public boolean accept(InspItem item) {
			return item.getStatus() == 1 && item.isItemEnabled() && item.isVisible()
					&& !item.isHiddenByEnumGroupInNewUI() && !item.isDisabledByCondGroup(true);
		}
	}

	/** The top-level items. */
	protected List<InspItem> items = new ArrayList<InspItem>();

	private final Object owner;

	private final String ident;

	public InspList(Object owner) {
		this(owner, null);
	}

	/**
	 * @param owner the owning component
	 * @param ident identification of the list
	 */
	public InspList(Object owner, String ident) {
		this.owner = owner;
		this.ident = ident;
	}

	/**
	 * Appends a top-level item. An item that belongs to no list yet is attached to this one with
	 * all its descendants, so it gets this list's owner; an item of another list is only
	 * referenced.
	 */
	public void addItem(InspItem item) {
		items.add(item);
		item.setList(this);
	}

	public Object getOwner() {
		return owner;
	}

	public String getIdent() {
		return ident;
	}

	public int getItemsCount() {
		return items.size();
	}

	@Override
	public InspItem[] getChildren() {
		return items.toArray(new InspItem[items.size()]);
	}

	/**
	 * @return the item with the symbol among all items of the list, or null
	 */
	public InspItem findBySymbol(String symbol) {
		if (symbol == null) {
			return null;
		}
		for (InspItem item : getChildrenFlat(null, false)) {
			if (symbol.equals(item.getSymbol())) {
				return item;
			}
		}
		return null;
	}

	@Override
	public Collection<InspItem> getChildrenFlat(IPropertyFilter filter, boolean skipDisabledGroups) {
		return getChildrenFlat(filter, new ArrayList<InspItem>(items), skipDisabledGroups);
	}

	/**
	 * The items and all their descendants, depth first, accepted by the filter.
	 * @param filter null accepts all
	 * @param skipDisabledGroups when true the children of an item whose children are disabled
	 *            (a switched-off bool group, a failed condition, a disabled group) are skipped
	 */
	public static Collection<InspItem> getChildrenFlat(IPropertyFilter filter, ArrayList<InspItem> items,
			boolean skipDisabledGroups) {
		ArrayList<InspItem> result = new ArrayList<InspItem>();
		addFlat(filter, items, skipDisabledGroups, result);
		return result;
	}

	private static void addFlat(IPropertyFilter filter, List<InspItem> items, boolean skipDisabledGroups,
			List<InspItem> result) {
		for (InspItem item : items) {
			if (filter == null || filter.accept(item)) {
				result.add(item);
			}
			if (!skipDisabledGroups || item.areChildrenEnabled()) {
				addFlat(filter, item.getChildren(), skipDisabledGroups, result);
			}
		}
	}

	@Override
	public Collection<InspItem> getErrorChildren() {
		return getChildrenFlat(new FilterErrorVisibleItems(), true);
	}
}
