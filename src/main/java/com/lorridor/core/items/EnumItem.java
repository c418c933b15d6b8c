package com.lorridor.core.items;

import com.lorridor.core.Comp;

import java.math.BigInteger;

/**
 * An enumeration item. When it supports custom values, a text "CustomValue:x" sets the custom
 * value x (kept as extra value 0); it is valid while the owning component ignores light errors
 * and x is within the custom value range, if one is set.
 */
public class EnumItem extends EnumPred {

	private boolean customValueSupported;

	private BigInteger customValueRangeLo;

	private BigInteger customValueRangeHi;

	/** The custom value; null while a drop-down value is chosen. */
	private String customValue;

	public EnumItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	public boolean isCustomValueSupported() {
		return customValueSupported;
	}

	/**
	 * @param lo lowest custom value, null for no range
	 * @param hi highest custom value, null for no range
	 */
	public void setCustomValueSupported(boolean supported, BigInteger lo, BigInteger hi) {
		customValueSupported = supported;
		customValueRangeLo = lo;
		customValueRangeHi = hi;
	}

	public Object getCustomValueRangeLo() {
		return customValueRangeLo;
	}

	public Object getCustomValueRangeHi() {
		return customValueRangeHi;
	}

	/**
	 * @return for a custom value the index after the drop-down values, where a list shows its
	 *         custom entry
	 */
	@Override
	public int getIndex() {
		int index = super.getIndex();
		return index < 0 && isCustomValueSet() ? getDropDownValues().size() : index;
	}

	@Override
	protected void applyText(String newText) {
		if (newText != null && newText.startsWith(CommonStrings.CUSTOM_VALUE_PREFIX)) {
			customValue = newText.substring(CommonStrings.CUSTOM_VALUE_PREFIX.length());
			super.applyText(customValue);
		} else {
			customValue = null;
			super.applyText(newText);
		}
	}

	/**
	 * @return for index 0 the custom value, "" when a drop-down value is chosen
	 */
	@Override
	public Object getExtraValue(int index) {
		if (index == 0) {
			return isCustomValueSet() ? customValue : ""; //$NON-NLS-1$
		}
		return super.getExtraValue(index);
	}

	@Override
	protected String getValueError(String value) {
		if (!isCustomValueSet() || getDropDownTexts().contains(value)) {
			return super.getValueError(value);
		}
		Object owner = getCompOwner();
		if (!customValueSupported || !(owner instanceof Comp) || !((Comp) owner).isLightErrorsIgnored()) {
			return "Custom value \"" + value + "\" is not allowed"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (customValueRangeLo != null && customValueRangeHi != null) {
			BigInteger number = IntegerItem.parse(value, null);
			if (number == null || number.compareTo(customValueRangeLo) < 0 || number.compareTo(customValueRangeHi) > 0) {
				return "Custom value \"" + value + "\" is out of range " + customValueRangeLo + ".." + customValueRangeHi; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return null;
	}

	/**
	 * @return true while the value is a custom value and not the automatic one
	 */
	private boolean isCustomValueSet() {
		return customValue != null && !isAutomaticValueAssigned();
	}
}
