package com.lorridor.core.items;

import java.util.regex.Pattern;

/**
 * A time or frequency: a number with an optional unit (s, ms, us, ns, Hz, kHz, MHz), e.g. "10 ms".
 */
public class TimingItem extends InspItem {

	private static final Pattern TIMING = Pattern
			.compile("\\s*\\d+(\\.\\d+)?\\s*(s|ms|us|ns|Hz|kHz|MHz)?\\s*"); //$NON-NLS-1$

	public TimingItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	@Override
	protected String getValueError(String text) {
		if (text == null || !TIMING.matcher(text).matches()) {
			return "\"" + text + "\" is not a time or frequency"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
