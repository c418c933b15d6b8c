package com.lorridor.core.items;

/**
 * A list whose rows come from a description file; it may allow removing rows below its minimum
 * and limits the columns of its master table.
 */
public class ListItemFromFile extends ListItem {

	private boolean minItemsProtected = true;

	private int maxTableColsInMasterDetail;

	public ListItemFromFile(String symbol, String itemName) {
		super(symbol, itemName);
	}

	public boolean isMinItemsProtected() {
		return minItemsProtected;
	}

	public void setMinItemsProtected(boolean minItemsProtected) {
		this.minItemsProtected = minItemsProtected;
	}

	@Override
	protected boolean isMinProtected() {
		return minItemsProtected;
	}

	/**
	 * @return the maximum column count of the master table with a detail pane; 0 or less for no limit
	 */
	public int getUI_MaxTableColsInMasterDetail() {
		return maxTableColsInMasterDetail;
	}

	public void setUI_MaxTableColsInMasterDetail(int columns) {
		this.maxTableColsInMasterDetail = columns;
	}
}
