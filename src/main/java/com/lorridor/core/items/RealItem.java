/*
 * Checks that a text is a decimal number and, while the range is set with min below max, that it
 * lies within that closed range; a text that does not parse fails before the range is looked at.
 */
package com.lorridor.core.items;

/**
 * A real number within a range (checked while min < max).
 */
public class RealItem extends InspItem {

	private double minValue = -Double.MAX_VALUE;

	private double maxValue = Double.MAX_VALUE;

	public RealItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setRange(double min, double max) {
		minValue = min;
		maxValue = max;
	}

	@Override
	protected String getValueError(String text) {
		double number;
		try {
			number = Double.parseDouble(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return "\"" + text + "\" is not a decimal number"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The range counts only while min < max, so setRange(3, 3) turns it off; with setRange(0,
		// 10), 10 passes and 10.5 fails.
		if (minValue < maxValue && (number < minValue || number > maxValue)) {
			return "Value " + text + " is out of range " + minValue + ".." + maxValue; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return null;
	}
}
