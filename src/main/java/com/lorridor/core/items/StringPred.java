/*
 * Rejects a null text or one shorter than the minimum length, then leaves the rest of the check to
 * InspItem.
 */
package com.lorridor.core.items;

/**
 * A text item with a minimum length.
 */
public class StringPred extends InspItem {

	private int minLength;

	public StringPred(String symbol, String itemName) {
		super(symbol, itemName);
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	@Override
	protected String getValueError(String text) {
		// With the default minimum 0 only null fails; with minimum 3, "ab" fails and "abc" goes
		// on.
		if (text == null || text.length() < minLength) {
			return "The text needs at least " + minLength + " characters"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.getValueError(text);
	}
}
