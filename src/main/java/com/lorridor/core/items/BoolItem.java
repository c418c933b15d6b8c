package com.lorridor.core.items;

import com.lorridor.core.defs.Types;

import java.util.List;

/**
 * A boolean item. Its first drop-down value means true and its last one false (an automatic
 * value entry aside); without drop-down values its value is "true" or "false".
 */
public class BoolItem extends EnumPred {

	private String buttonCaptionTrue = ""; //$NON-NLS-1$

	private String buttonCaptionFalse = ""; //$NON-NLS-1$

	public BoolItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @return true for the first drop-down value (or a logical true text without drop-down values)
	 */
	public boolean getBoolValue() {
		return getBoolIndex(getDropDownTexts(), getText()) == 0;
	}

	/**
	 * The bool value of a bool item or group.
	 * @param dropDownTexts the drop-down texts of the item, without the automatic value entry
	 * @return the index of the value among the drop-down texts (0 = true), -1 when it is none of
	 *         them; without drop-down texts 0 for a logical true text, 1 for "false", else -1
	 */
	public static int getBoolIndex(List<String> dropDownTexts, String value) {
		if (dropDownTexts.isEmpty()) {
			return Types.EnumItemStyle.isLogicalTrueValue(value) ? 0 : "false".equalsIgnoreCase(value) ? 1 : -1; //$NON-NLS-1$
		}
		return dropDownTexts.indexOf(value);
	}

	/**
	 * A bool item without a style is a check box.
	 */
	@Override
	public Object getUI_StyleRaw() {
		Object style = super.getUI_StyleRaw();
		return style == null ? Types.BoolItemStyle.CHECKBOX : style;
	}

	@Override
	protected String getValueError(String value) {
		List<String> texts = getDropDownTexts();
		if (texts.isEmpty() && getBoolIndex(texts, value) < 0) {
			return "\"" + value + "\" is not true or false"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.getValueError(value);
	}

	/**
	 * @return caption of a button style item while true; "" for the drop-down text
	 */
	public String getUI_ButtonCaptionTrue() {
		return buttonCaptionTrue;
	}

	/**
	 * @return caption of a button style item while false; "" for the drop-down text
	 */
	public String getUI_ButtonCaptionFalse() {
		return buttonCaptionFalse;
	}

	public void setUI_ButtonCaptions(String captionTrue, String captionFalse) {
		buttonCaptionTrue = captionTrue;
		buttonCaptionFalse = captionFalse;
	}
}
