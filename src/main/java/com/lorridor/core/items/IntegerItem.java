package com.lorridor.core.items;

import com.lorridor.core.defs.Types;
import com.lorridor.core.defs.Types.IntegerItemFirstBit;
import com.lorridor.core.defs.Types.TIntgBase;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * An integer within a range, shown in one of its enabled radixes. A text is read in the current
 * radix unless it has a "0x" (hex) or, outside the hex radix, a "0b" (binary) prefix;
 * {@link #getText()} is decimal and {@link #getUI_Text()} is in the current radix ("0x" hex, "0b"
 * binary, "0" octal prefixes).
 */
public class IntegerItem extends InspItem {

	private BigInteger minimalValue = BigInteger.ZERO;

	private BigInteger maximumValue = BigInteger.valueOf(0xFFFFFFFFL);

	private TIntgBase radix = TIntgBase.radix10;

	private int enabledRadixes = 15;

	/** The explicit value; null while the text is not a number. */
	private volatile BigInteger value;

	private int buttonsCount;

	private IntegerItemFirstBit buttonsFirstBit = IntegerItemFirstBit.LSB;

	private String buttonsBitSet = "1"; //$NON-NLS-1$

	private String buttonsBitClear = "0"; //$NON-NLS-1$

	private String buttonsLabelPrefix = ""; //$NON-NLS-1$

	private int buttonsLabelStartIndex;

	public IntegerItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	@Override
	protected void applyText(String newText) {
		if (assignsAutomaticValue(newText)) {
			super.applyText(newText);
			return;
		}
		value = parse(newText, radix);
		super.applyText(value != null ? value.toString() : newText);
	}

	/**
	 * @return the value in the current radix
	 */
	@Override
	public String getUI_Text() {
		BigInteger current = (BigInteger) getValue();
		return current != null ? format(current, radix, true) : getText();
	}

	/**
	 * @return the value as BigInteger, null while the text is not a number
	 */
	public Object getValue() {
		return isAutomaticValueAssigned() ? parse(getAutoSelectedText(), null) : value;
	}

	/**
	 * Turning the automatic value off makes it (a decimal text) the explicit number as well.
	 */
	@Override
	public void setAutomaticValueAssigned(boolean assigned) {
		if (!assigned && isAutomaticValueAssigned() && canBeAutomaticValueTurnedOff()) {
			value = parse(getAutoSelectedText(), null);
		}
		super.setAutomaticValueAssigned(assigned);
	}

	/**
	 * Sets the value from an editor: a BigInteger, or a text as for {@link #setText(String)}.
	 */
	@Override
	public void setExtraValue(Object newValue) {
		setText(newValue instanceof BigInteger ? format((BigInteger) newValue, radix, true) : String.valueOf(newValue));
	}

	@Override
	protected String getValueError(String text) {
		BigInteger number = (BigInteger) getValue();
		if (number == null) {
			return "\"" + text + "\" is not a number in radix " + radix.getRadixIntValue(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (number.compareTo(minimalValue) < 0 || number.compareTo(maximumValue) > 0) {
			return "Value " + number + " is out of range " + minimalValue + ".." + maximumValue; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return null;
	}

	/** Recommended values are compared as numbers. */
	@Override
	protected boolean isRecommendedValue(String text) {
		BigInteger number = parse(text, null);
		for (String recommended : getRecommendedDropDownValues()) {
			BigInteger candidate = parse(recommended, null);
			if (candidate != null && candidate.equals(number)) {
				return true;
			}
		}
		return false;
	}

	public BigInteger getMinimalValue() {
		return minimalValue;
	}

	public BigInteger getMaximumValue() {
		return maximumValue;
	}

	public void setRange(BigInteger min, BigInteger max) {
		minimalValue = min;
		maximumValue = max;
	}

	public TIntgBase getRadix() {
		return radix;
	}

	/**
	 * A plain integer without a style is an edit box; the subclasses keep the editor of their class.
	 */
	@Override
	public Object getUI_StyleRaw() {
		Object style = super.getUI_StyleRaw();
		return style == null && getClass() == IntegerItem.class ? Types.IntegerItemStyle.EDITBOX : style;
	}


	/**
	 * Shows the value in another radix; null is ignored.
	 */
	public void setRadix(TIntgBase newRadix) {
		if (newRadix != null) {
			radix = newRadix;
			changed(IInspItemChangeListener.VALUE_CHANGED, false);
		}
	}

	/**
	 * @return bit mask of the enabled radixes: 1 = bin, 2 = oct, 4 = dec, 8 = hex
	 */
	public int getEnabledRadixes() {
		return enabledRadixes;
	}

	public void setEnabledRadixes(int mask) {
		enabledRadixes = mask;
	}

	/**
	 * @return the enabled radixes (TIntgBase) in the order 2, 8, 10, 16
	 */
	public Object[] getEnabledRadixList() {
		List<TIntgBase> list = new ArrayList<TIntgBase>();
		for (TIntgBase base : TIntgBase.values()) {
			if ((enabledRadixes & base.getMaskBit()) != 0) {
				list.add(base);
			}
		}
		return list.toArray();
	}

	/**
	 * @return the count of bit buttons: the one set, else the bit length of the maximum
	 */
	public int getUI_IntegerButtonsCount() {
		return buttonsCount > 0 ? buttonsCount : Math.max(1, maximumValue.bitLength());
	}

	public IntegerItemFirstBit getUI_IntegerButtonsFirstBit() {
		return buttonsFirstBit;
	}

	public String getUI_IntegerButtonsBitSet() {
		return buttonsBitSet;
	}

	public String getUI_IntegerButtonsBitClear() {
		return buttonsBitClear;
	}

	public String getUI_IntegerButtonsLabelPrefix() {
		return buttonsLabelPrefix;
	}

	public int getUI_IntegerButtonsLabelStartIndex() {
		return buttonsLabelStartIndex;
	}

	/**
	 * Defines the bit buttons of the button array styles.
	 * @param count number of buttons, 0 for the bit length of the maximum
	 */
	public void setUI_IntegerButtons(int count, IntegerItemFirstBit firstBit, String bitSet, String bitClear,
			String labelPrefix, int labelStartIndex) {
		buttonsCount = count;
		buttonsFirstBit = firstBit;
		buttonsBitSet = bitSet;
		buttonsBitClear = bitClear;
		buttonsLabelPrefix = labelPrefix;
		buttonsLabelStartIndex = labelStartIndex;
	}

	/**
	 * Converts a number text (decimal, or with a "0x"/"0b" prefix) to the radix.
	 * @param withPrefix true to add the radix prefix
	 * @param min lowest convertible value, null for no limit
	 * @param max highest convertible value, null for no limit
	 * @return the converted text; the text itself when it is not a number or is out of range
	 */
	public static String convertToRadix(TIntgBase radix, String text, boolean withPrefix, BigInteger min, BigInteger max) {
		BigInteger number = parse(text, null);
		if (number == null || (min != null && number.compareTo(min) < 0) || (max != null && number.compareTo(max) > 0)) {
			return text;
		}
		return format(number, radix, withPrefix);
	}

	/**
	 * @param radix radix of a text without prefix; null for decimal
	 * @return the number, or null when the text is not a number
	 */
	static BigInteger parse(String text, TIntgBase radix) {
		if (text == null) {
			return null;
		}
		String digits = text.trim();
		boolean negative = digits.startsWith("-"); //$NON-NLS-1$
		if (negative) {
			digits = digits.substring(1);
		}
		int base = radix != null ? radix.getRadixIntValue() : 10;
		String lower = digits.toLowerCase();
		if (lower.startsWith("0x")) { //$NON-NLS-1$
			base = 16;
			digits = digits.substring(2);
		} else if (lower.startsWith("0b") && base != 16) { //$NON-NLS-1$
			base = 2;
			digits = digits.substring(2);
		}
		if (digits.isEmpty() || digits.startsWith("-") || digits.startsWith("+")) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		try {
			BigInteger number = new BigInteger(digits, base);
			return negative ? number.negate() : number;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String format(BigInteger number, TIntgBase radix, boolean withPrefix) {
		String sign = number.signum() < 0 ? "-" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		String digits = number.abs().toString(radix.getRadixIntValue()).toUpperCase();
		if (!withPrefix) {
			return sign + digits;
		}
		switch (radix) {
		case radix16:
			return sign + "0x" + digits; //$NON-NLS-1$
		case radix2:
			return sign + "0b" + digits; //$NON-NLS-1$
		case radix8:
			return sign + (number.signum() == 0 ? "" : "0") + digits; //$NON-NLS-1$ //$NON-NLS-2$
		default:
			return sign + digits;
		}
	}
}
