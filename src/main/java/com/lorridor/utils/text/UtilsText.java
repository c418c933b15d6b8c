package com.lorridor.utils.text;

/**
 * Text helpers shared by the UI.
 */
public class UtilsText {
	/**
	 * The line separator of this platform; also used as a regular expression to split lines.
	 */
	public static final String platformEOL = System.lineSeparator();

	private UtilsText() {}

	/**
	 * True for null and for the empty string.
	 */
	public static boolean isEmpty(String text) {
		return (text == null) || text.isEmpty();
	}

	/**
	 * The empty string for null, else the text itself.
	 */
	public static String safeString(String text) {
		return (text == null) ? "" : text; //$NON-NLS-1$
	}

	/**
	 * Joins the parts with the separator between them, e.g. {"a","b"} and "/" give "a/b".
	 */
	public static String join(String[] parts, String separator) {
		return String.join(separator, parts);
	}

	/**
	 * The index of the first part equal to the text, or -1 when none is.
	 */
	public static int indexOfString(String[] parts, String text) {
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] == null ? text == null : parts[i].equals(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Doubles each '&amp;' so that a label shows it instead of taking it as a mnemonic.
	 */
	public static String escapeMnemonicIndicatorCharacter(String text) {
		return (text == null) ? null : text.replace("&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
