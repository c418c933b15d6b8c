package com.lorridor.utils.number;

import java.math.BigInteger;

/**
 * Parses the integer notations the inspector shows and accepts.
 */
public class NumberFormatter {
	private NumberFormatter() {}

	/**
	 * Parses an integer written in any of these notations (an optional minus sign first):
	 * decimal "42"; hexadecimal "0x2A", "$2A" or "2Ah"; binary "0b101010" or "101010b"; octal
	 * "0o52" or "52o"; or a radix letter and a colon, "D:42", "H:2A", "B:101010", "O:52".
	 *
	 * @throws NumberFormatException when the text is none of these
	 */
	public static BigInteger getBigInteger(String text) {
		String s = text.trim();
		boolean negative = s.startsWith("-"); //$NON-NLS-1$
		if (negative) {
			s = s.substring(1).trim();
		}
		int radix = 10;
		String lower = s.toLowerCase();
		if (lower.length() > 2 && lower.charAt(1) == ':' && "bodh".indexOf(lower.charAt(0)) >= 0) { //$NON-NLS-1$
			radix = radixOfLetter(lower.charAt(0));
			s = s.substring(2);
		} else if (lower.length() > 2 && lower.charAt(0) == '0' && "xbo".indexOf(lower.charAt(1)) >= 0) { //$NON-NLS-1$
			radix = radixOfLetter(lower.charAt(1) == 'x' ? 'h' : lower.charAt(1));
			s = s.substring(2);
		} else if (lower.length() > 1 && lower.charAt(0) == '$') {
			radix = 16;
			s = s.substring(1);
		} else if (lower.length() > 1 && "hbo".indexOf(lower.charAt(lower.length() - 1)) >= 0) { //$NON-NLS-1$
			radix = radixOfLetter(lower.charAt(lower.length() - 1));
			s = s.substring(0, s.length() - 1);
		}
		if (s.isEmpty() || s.charAt(0) == '-' || s.charAt(0) == '+') {
			throw new NumberFormatException("Illegal number: " + text); //$NON-NLS-1$
		}
		BigInteger value = new BigInteger(s, radix);
		return negative ? value.negate() : value;
	}

	private static int radixOfLetter(char letter) {
		switch (letter) {
		case 'b':
			return 2;
		case 'o':
			return 8;
		case 'h':
			return 16;
		default:
			return 10;
		}
	}
}
