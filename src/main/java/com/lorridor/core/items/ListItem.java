package com.lorridor.core.items;

import com.lorridor.core.defs.Types.GroupItemStyle;

/**
 * A list of rows made like a row template. Its value is the row count: setting it adds rows at
 * the end or drops rows from the end, within the minimum and maximum count.
 */
public class ListItem extends GroupPred {

	private InspItem rowTemplate;

	private int minItems;

	private int maxItems = -1;

	private boolean itemsReorderingEnabled = true;

	/** Numbers the rows, so each row (and each of its items) gets a unique symbol. */
	private int rowCounter;

	public ListItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @param template item copied for each new row; its symbol is the symbol for save of the rows
	 */
	public void setRowTemplate(InspItem template) {
		rowTemplate = template;
	}

	/** @return the symbol of the rows, without their row suffix */
	public String getItemsSymbol() {
		return rowTemplate != null ? rowTemplate.getSymbol() : null;
	}

	/** @return the name of the rows */
	public String getItemsName() {
		return rowTemplate != null ? rowTemplate.getItemName() : null;
	}

	public int getMinItems() {
		return minItems;
	}

	/**
	 * @return the maximum row count, -1 for unlimited
	 */
	public int getMaxItems() {
		return maxItems;
	}

	/**
	 * @param max -1 for unlimited
	 */
	public void setItemsLimits(int min, int max) {
		minItems = min;
		maxItems = max;
	}

	public boolean isItemsReorderingEnabled() {
		return itemsReorderingEnabled;
	}

	public void setItemsReorderingEnabled(boolean enabled) {
		itemsReorderingEnabled = enabled;
	}

	/** @return the row count */
	@Override
	public String getText() {
		return String.valueOf(children.size());
	}

	/**
	 * Resizes the list to the count, bounded by the minimum and maximum; a text that is not a
	 * number is ignored.
	 */
	@Override
	protected void applyText(String newText) {
		int count;
		try {
			count = Integer.parseInt(newText.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return;
		}
		count = Math.max(count, minItems);
		if (maxItems != -1) {
			count = Math.min(count, maxItems);
		}
		while (children.size() > count) {
			children.remove(children.size() - 1);
		}
		while (children.size() < count && rowTemplate != null) {
			addItem(newRow());
		}
	}

	@Override
	protected int getValueChangeType() {
		return IInspItemChangeListener.STRUCTURE_CHANGED;
	}

	@Override
	protected String getValueError(String value) {
		int count = children.size();
		if (count < minItems) {
			return "The list needs at least " + minItems + " items"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (maxItems != -1 && count > maxItems) {
			return "The list allows at most " + maxItems + " items"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	@Override
	protected GroupItemStyle getDefaultGroupStyle() {
		return GroupItemStyle.TABLE;
	}

	/**
	 * Inserts a new row before the index.
	 * @return 0 when inserted, 1 when the list is full, -1 for an index out of range or no template
	 */
	public int insertRow(int index) {
		if (index < 0 || index > children.size() || rowTemplate == null) {
			return -1;
		}
		if (maxItems != -1 && children.size() >= maxItems) {
			return 1;
		}
		InspItem row = newRow();
		children.add(index, row);
		adopt(row);
		changed(IInspItemChangeListener.STRUCTURE_CHANGED, false);
		return 0;
	}

	/**
	 * @return 0 when moved, 1 when reordering is disabled, -1 for an index out of range
	 */
	public int moveRow(int fromIndex, int toIndex) {
		if (fromIndex < 0 || fromIndex >= children.size() || toIndex < 0 || toIndex >= children.size()) {
			return -1;
		}
		if (!itemsReorderingEnabled) {
			return 1;
		}
		children.add(toIndex, children.remove(fromIndex));
		changed(IInspItemChangeListener.STRUCTURE_CHANGED, false);
		return 0;
	}

	/**
	 * Removes the row unless the index is out of range or the list is at its protected minimum.
	 */
	public void removeRow(int index) {
		if (index < 0 || index >= children.size() || (children.size() <= minItems && isMinProtected())) {
			return;
		}
		children.remove(index);
		changed(IInspItemChangeListener.STRUCTURE_CHANGED, false);
	}

	/**
	 * @return true when rows cannot be removed below the minimum
	 */
	protected boolean isMinProtected() {
		return true;
	}

	private InspItem newRow() {
		return rowTemplate.copyItem("_" + rowCounter++); //$NON-NLS-1$
	}
}
