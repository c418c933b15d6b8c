package com.lorridor.databinding;

import com.lorridor.core.items.InspItem;
import com.lorridor.databinding.util.ItemValueConverter;
import com.lorridor.databinding.util.ItemValueConverterForReadingOnly;

/**
 * Factory of the observable values of items, found by symbol in a component.
 */
public class PExProperties {

	private PExProperties() {
	}

	/**
	 * @param symbol symbol of the item in the component
	 * @param converter reads (and writes) the value of the item
	 * @param followSymbol true: after each change of the component the item is looked up again
	 *            by its symbol, so the observable follows an item the component replaced; false:
	 *            it keeps observing the item found when observed
	 */
	public static IPExValueProperty value(String symbol, ItemValueConverter converter, boolean followSymbol) {
		return component -> new PExObservableValue(component, symbol, converter, followSymbol);
	}

	/**
	 * @return the text of the item as shown in the UI (e.g. an integer in its radix)
	 */
	public static IPExValueProperty value2(String symbol) {
		return value(symbol, new ItemValueConverter() {
			@Override
			public Object getItemValue(InspItem item) {
				return item.getUI_Text();
			}
		}, true);
	}

	/**
	 * @return a Boolean: true while the item can be edited (enabled and not read only)
	 */
	public static IPExValueProperty enabled(String symbol) {
		return value(symbol, new ItemValueConverterForReadingOnly() {
			@Override
			public Object getItemValue(InspItem item) {
				return Boolean.valueOf(item.isItemEnabled() && !item.isReadOnly());
			}

			@Override
			public Object getItemValueType() {
				return Boolean.class;
			}
		}, true);
	}

	/**
	 * @return a Boolean: true while the automatic value is assigned; setting it switches the
	 *         automatic value on or off
	 */
	public static IPExValueProperty automaticValue(String symbol) {
		return value(symbol, new ItemValueConverter() {
			@Override
			public Object getItemValue(InspItem item) {
				return Boolean.valueOf(item.isAutomaticValueAssigned());
			}

			@Override
			public Object getItemValueType() {
				return Boolean.class;
			}

			@Override
			public void setItemValue(InspItem item, Object value) {
				item.setAutomaticValueAssigned(Boolean.TRUE.equals(value));
			}
		}, true);
	}

	/**
	 * @return the detail text of the item: its error or warning text while it has one
	 */
	public static IPExValueProperty detailText(String symbol) {
		return value(symbol, new ItemValueConverterForReadingOnly() {
			@Override
			public Object getItemValue(InspItem item) {
				return item.getUI_DetailText();
			}
		}, true);
	}
}
