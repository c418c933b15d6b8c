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
		IInspectorDropDownValueAndStatus found = find(values, uiText);
		return found != null ? found.getText() : uiText;
	}

	/**
	 * Maps an item value to the text shown in the UI: the exact value text when one matches
	 * ignoring case and surrounding blanks.
	 * @return the UI text, or the value itself when it is not in the list
	 */
	public static String findTextUI(Collection<IInspectorDropDownValueAndStatus> values, String value) {
		IInspectorDropDownValueAndStatus found = find(values, value);
		return found != null ? found.getText() : value;
	}

	private static IInspectorDropDownValueAndStatus find(Collection<IInspectorDropDownValueAndStatus> values, String text) {
		if (values == null || text == null) {
			return null;
		}
		String wanted = text.trim();
		for (IInspectorDropDownValueAndStatus value : values) {
			if (value.getText() != null && value.getText().trim().equalsIgnoreCase(wanted)) {
				return value;
			}
		}
		return null;
	}
}
