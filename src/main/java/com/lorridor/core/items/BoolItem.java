package com.lorridor.core.items;

import com.lorridor.core.defs.Types;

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
		if (getDropDownTexts().isEmpty()) {
			return Types.EnumItemStyle.isLogicalTrueValue(getText());
		}
		return getDropDownTexts().indexOf(getText()) == 0;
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
		if (getDropDownTexts().isEmpty() && !Types.EnumItemStyle.isLogicalTrueValue(value)
				&& !"false".equalsIgnoreCase(value)) { //$NON-NLS-1$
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
