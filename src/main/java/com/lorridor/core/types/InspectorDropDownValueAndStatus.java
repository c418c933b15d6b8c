package com.lorridor.core.types;

import java.util.Collection;

/**
 * A drop-down value with its status.
 */
public class InspectorDropDownValueAndStatus implements IInspectorDropDownValueAndStatus {

	private final String text;

	private final String description;

	private final int status;

	private final String errorMessage;

	public InspectorDropDownValueAndStatus(String text, String description) {
		this(text, description, 0, null);
	}

	public InspectorDropDownValueAndStatus(String text, String description, int status, String errorMessage) {
		this.text = text;
		this.description = description;
		this.status = status;
		this.errorMessage = errorMessage;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return text;
	}

	/**
	 * Maps a text typed or chosen in the UI to the item value: the value whose text matches it
	 * ignoring case and surrounding blanks.
	 * @return the value text, or the UI text itself when no value matches (a custom value)
	 */
	public static String findTextFromUI(Collection<IInspectorDropDownValueAndStatus> values, String uiText) {
		if (values == null || uiText == null) {
			return uiText;
		}
		String wanted = uiText.trim();
		for (IInspectorDropDownValueAndStatus value : values) {
			if (value.getText() != null && value.getText().trim().equalsIgnoreCase(wanted)) {
				return value.getText();
			}
		}
		return uiText;
	}

	/**
	 * Maps an item value to the text shown in the UI: the exact value text when one matches
	 * ignoring case and surrounding blanks. A value's text is both its item value and its UI text,
	 * so this is the lookup of {@link #findTextFromUI(Collection, String)}.
	 * @return the UI text, or the value itself when it is not in the list
	 */
	public static String findTextUI(Collection<IInspectorDropDownValueAndStatus> values, String value) {
		return findTextFromUI(values, value);
	}
}
