package com.lorridor.core.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of text lines. The lines are extra value 0 (a String[]); the text joins them with new
 * lines.
 */
public class StringListItem extends InspItem {

	private volatile String[] lines = new String[0];

	private int numDisplayedLinesInMemo = 4;

	public StringListItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	@Override
	protected void applyText(String newText) {
		lines = split(newText);
		super.applyText(newText);
	}

	@Override
	public String getText() {
		return String.join("\n", lines); //$NON-NLS-1$
	}

	/**
	 * @return for index 0 the lines (String[])
	 */
	@Override
	public Object getExtraValue(int index) {
		return index == 0 ? lines.clone() : super.getExtraValue(index);
	}

	/**
	 * Sets the lines: a String[] or a text split at line ends.
	 */
	@Override
	public void setExtraValue(Object value) {
		setText(value instanceof String[] ? String.join("\n", (String[]) value) : String.valueOf(value)); //$NON-NLS-1$
	}

	public int getUI_NumDisplayedLinesInMemo() {
		return numDisplayedLinesInMemo;
	}

	public void setUI_NumDisplayedLinesInMemo(int lineCount) {
		numDisplayedLinesInMemo = lineCount;
	}

	private static String[] split(String text) {
		if (text == null || text.isEmpty()) {
			return new String[0];
		}
		List<String> result = new ArrayList<String>(Arrays.asList(text.split("\r\n|\r|\n", -1))); //$NON-NLS-1$
		if (result.get(result.size() - 1).isEmpty()) {
			result.remove(result.size() - 1);
		}
		return result.toArray(new String[result.size()]);
	}
}
