package com.lorridor.core.items;

import com.lorridor.core.defs.Types.GroupItemStyle;
import com.lorridor.core.defs.Types.GroupValueSelectionStyle;
import com.lorridor.core.defs.Types.UI_Layout;

/**
 * An item with children. Its UI style is its group style.
 */
public class GroupPred extends InspItem {

	/**
	 * True once the group style was taken from the UI style; while false the getter takes it from
	 * there, replacing a style set by {@link #setUI_GroupStyle(GroupItemStyle)}.
	 */
	protected boolean uiGroupStyleLoaded;

	private GroupItemStyle uiGroupStyle;

	private GroupValueSelectionStyle valueSelectionStyle;

	private UI_Layout uiLayout = UI_Layout.DEFAULT;

	private int numColumnsInWrappedLayout = 2;

	private int tableNumRowsDisplayed = 5;

	private String tableColumnSymbols;

	private boolean tableWidthIsFixed;

	private String tableFirstColumnLabel;

	private boolean displayedAtTab;

	private int tableRowStartIndex;

	public GroupPred() {
	}

	public GroupPred(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * Appends a child. A child without a parent gets this group as parent and its list; a child
	 * that already has one is only referenced.
	 */
	public void addItem(InspItem item) {
		children.add(item);
		adopt(item);
	}

	/**
	 * @return the group style: from the UI style when it is a group style, else the default of the
	 *         group kind
	 */
	public GroupItemStyle getUI_GroupStyle() {
		if (!uiGroupStyleLoaded) {
			uiGroupStyleLoaded = true;
			Object style = super.getUI_StyleRaw();
			uiGroupStyle = style instanceof GroupItemStyle ? (GroupItemStyle) style : getDefaultGroupStyle();
		}
		return uiGroupStyle;
	}

	public void setUI_GroupStyle(GroupItemStyle style) {
		uiGroupStyle = style;
	}

	/**
	 * @return the group style used when the UI style gives none
	 */
	protected GroupItemStyle getDefaultGroupStyle() {
		return GroupItemStyle.GROUP;
	}

	@Override
	public Object getUI_StyleRaw() {
		return getUI_GroupStyle();
	}

	@Override
	public void setUI_Style(Object uiStyle) {
		super.setUI_Style(uiStyle);
		uiGroupStyleLoaded = false;
	}

	/**
	 * @return how the group's own value is chosen: the style set, else the default of the group
	 *         kind; null for a group without a value
	 */
	public GroupValueSelectionStyle getUI_ValueSelectionStyle() {
		return valueSelectionStyle != null ? valueSelectionStyle : getDefaultValueSelectionStyle();
	}

	public void setUI_ValueSelectionStyle(GroupValueSelectionStyle style) {
		valueSelectionStyle = style;
	}

	/**
	 * @return the value selection style used when none is set
	 */
	protected GroupValueSelectionStyle getDefaultValueSelectionStyle() {
		return null;
	}

	public UI_Layout getUI_Layout() {
		return uiLayout;
	}

	public void setUI_Layout(UI_Layout layout) {
		uiLayout = layout;
	}

	public int getUI_NumColumnsInWrappedLayout() {
		return numColumnsInWrappedLayout;
	}

	public void setUI_NumColumnsInWrappedLayout(int columns) {
		numColumnsInWrappedLayout = columns;
	}

	public int getUI_TableNumRowsDisplayed() {
		return tableNumRowsDisplayed;
	}

	public void setUI_TableNumRowsDisplayed(int rows) {
		tableNumRowsDisplayed = rows;
	}

	/**
	 * @return comma separated columns of a table: "#position" or symbols for save; null for all
	 */
	public String getUI_TableColumnSymbols() {
		return tableColumnSymbols;
	}

	public void setUI_TableColumnSymbols(String columnSymbols) {
		tableColumnSymbols = columnSymbols;
	}

	public boolean getUI_TableWidthIsFixed() {
		return tableWidthIsFixed;
	}

	public void setUI_TableWidthIsFixed(boolean fixed) {
		tableWidthIsFixed = fixed;
	}

	public String getUI_TableFirstColumnLabel() {
		return tableFirstColumnLabel;
	}

	public void setUI_TableFirstColumnLabel(String label) {
		tableFirstColumnLabel = label;
	}

	public boolean getUI_DisplayedAtTab() {
		return displayedAtTab;
	}

	public void setUI_DisplayedAtTab(boolean displayedAtTab) {
		this.displayedAtTab = displayedAtTab;
	}

	/**
	 * @return the index shown for the first table row; negative for no index column
	 */
	public int getUI_TableRowStartIndex() {
		return tableRowStartIndex;
	}

	public void setUI_TableRowStartIndex(int startIndex) {
		tableRowStartIndex = startIndex;
	}
}
