/*
 * Checks small text helpers, parsing of integers written in several radix notations, and
 * intersection of collections.
 */
package com.lorridor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.number.NumberFormatter;
import com.lorridor.utils.text.UtilsText;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class UtilsTest {

	@Test
	void textRules() {
		assertTrue(UtilsText.isEmpty(null) && UtilsText.isEmpty("") && !UtilsText.isEmpty(" "));
		assertEquals("", UtilsText.safeString(null));
		assertEquals("a/b/c", UtilsText.join(new String[] {"a", "b", "c"}, "/"));
		String[] columns = {"#1", "SYM", "#3"};
		// indexOfString returns the array position of an exact match, or -1 when no element
		// matches.
		assertEquals(2, UtilsText.indexOfString(columns, "#3"));
		assertEquals(-1, UtilsText.indexOfString(columns, "#2"));
		// A lone ampersand is doubled so that it displays literally instead of marking a mnemonic.
		assertEquals("A && B", UtilsText.escapeMnemonicIndicatorCharacter("A & B"));
	}

	@Test
	void numberNotations() {
		BigInteger n42 = BigInteger.valueOf(42);
		// Each spelling means 42: decimal with surrounding spaces; hex via 0x, $ or a trailing h
		// in either case; binary via 0b or a trailing b; octal via 0o or a trailing o; and D:, H:,
		// B:, O: prefixes.
		for (String text : new String[] {"42", " 42 ", "0x2A", "0X2a", "$2A", "2Ah", "0b101010", "101010b", "0o52", "52o", "D:42", "H:2A", "B:101010", "O:52"}) {
			assertEquals(n42, NumberFormatter.getBigInteger(text), text);
		}
		assertEquals(n42.negate(), NumberFormatter.getBigInteger("-0x2A"));
		// Rejected inputs include a prefix with no digits, a character invalid for the notation,
		// and a doubled sign.
		for (String bad : new String[] {"", "0x", "12G", "0b102", "--1", "H:"}) {
			assertThrows(NumberFormatException.class, () -> NumberFormatter.getBigInteger(bad), bad);
		}
	}

	@Test
	void intersectionKeepsCommonElementsInFirstOrder() {
		ArrayList<Collection<String>> lists = new ArrayList<Collection<String>>();
		// An empty list of collections yields an empty result.
		assertTrue(CollectionsUtils.intersection(lists).isEmpty());
		lists.add(Arrays.asList("c", "a", "b"));
		lists.add(Arrays.asList("a", "b", "c", "d"));
		lists.add(Arrays.asList("b", "c"));
		// Only "c" and "b" occur in all three lists, and they come back in the first list's order.
		assertEquals(List.of("c", "b"), new ArrayList<String>(CollectionsUtils.intersection(lists)));
	}
}
