/*
 * Checks how typed inspector items parse and validate text, follow automatic values, convert
 * integer radixes and let groups enable or hide their children. The statusAfter helper sets text
 * and reads the resulting status, which these tests read as 0 for valid, 1 for error and 2 for a
 * value outside the recommended drop-down values. Items that depend on sibling lookups (enum
 * items, conditional groups) are added to a Comp before their values change.
 */
package com.lorridor.core.items;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Comp;
import com.lorridor.core.defs.Types.TIntgBase;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ItemsTest {

	/**
	 * Returns the status computed right after setText, so each assertion sees the validation of
	 * exactly that text.
	 */
	private static int statusAfter(InspItem item, String text) {
		item.setText(text);
		return item.getStatus();
	}

	@Test
	void typedItemsValidateTheirValues() {
		IntegerItem integer = new IntegerItem("I", "Integer");
		integer.setRange(BigInteger.ONE, BigInteger.valueOf(100));
		assertEquals(0, statusAfter(integer, "50"));
		assertNull(integer.getErrorText());
		assertEquals(1, statusAfter(integer, "101"));
		assertTrue(integer.getErrorText().contains("out of range"));
		// After switching to radix 16, "1f" is read as 31; getText keeps decimal while getUI_Text
		// shows uppercase hex with a 0x prefix, and "1G" fails since G is no hex digit.
		integer.setRadix(TIntgBase.radix16);
		assertEquals(0, statusAfter(integer, "1f"));
		assertEquals("31", integer.getText());
		assertEquals("0x1F", integer.getUI_Text());
		assertEquals(1, statusAfter(integer, "1G"));
		// Text "20" in hex is 32, which matches the recommended "0x20" and gives 0; "21" is 33,
		// not recommended, so it only warns with 2.
		integer.setRecommendedDropDownValues(Arrays.asList("10", "0x20"));
		assertEquals(0, statusAfter(integer, "20"));
		assertEquals(2, statusAfter(integer, "21"));

		RealItem real = new RealItem("R", "Real");
		real.setRange(0, 10);
		// The real range is inclusive, so 10.0 passes and 10.5 fails.
		assertEquals(0, statusAfter(real, "10.0"));
		assertEquals(1, statusAfter(real, "10.5"));
		assertEquals(1, statusAfter(real, "ten"));

		DateItem date = new DateItem("D", "Date");
		assertEquals(0, statusAfter(date, "2020-02-29"));
		// The upper bound is the date just set, 2020-02-29; 2021-02-29 is no real date and
		// 2021-01-01 is past the bound, so both fail.
		date.setDateRange(new Date(0), date.getDate());
		assertEquals(1, statusAfter(date, "2021-02-29"));
		assertEquals(1, statusAfter(date, "2021-01-01"));

		TimeItem time = new TimeItem("T", "Time");
		assertEquals(0, statusAfter(time, "00:01:30"));
		// The range spans 0 to 60000 ms, one minute, so 1 min 30 s is out of range and free text
		// like "1 min" does not parse.
		time.setTimeRange(new Date(0), new Date(60000));
		assertEquals(1, statusAfter(time, "00:01:30"));
		assertEquals(1, statusAfter(time, "1 min"));

		StringItem string = new StringItem("S", "String");
		string.setMinLength(3);
		assertEquals(1, statusAfter(string, "ab"));
		assertEquals(0, statusAfter(string, "abc"));

		Comp comp = new Comp("comp");
		EnumItem enumItem = new EnumItem("E", "Enum");
		comp.getProperties().addItem(enumItem);
		enumItem.addDropDownValue("A", null);
		enumItem.addDropDownValue("B", null);
		assertEquals(0, statusAfter(enumItem, "B"));
		assertEquals(1, enumItem.getIndex());
		assertEquals(1, statusAfter(enumItem, "C"));
		enumItem.setCustomValueSupported(true, BigInteger.ZERO, BigInteger.TEN);
		// CustomValue:5 lies within 0..10 yet reports 1 until the Comp ignores light errors; it
		// then takes index 2, after A and B, with "5" as extra value.
		assertEquals(1, statusAfter(enumItem, "CustomValue:5"));
		comp.setLightErrorsIgnored(true);
		assertEquals(0, enumItem.getStatus());
		assertEquals("5", enumItem.getExtraValue(0));
		assertEquals(2, enumItem.getIndex());
		// Eleven exceeds the custom max of 10 and stays an error even with light errors ignored;
		// picking A clears the extra value to "".
		assertEquals(1, statusAfter(enumItem, "CustomValue:11"));
		assertEquals(0, statusAfter(enumItem, "A"));
		assertEquals("", enumItem.getExtraValue(0));

		ListItem list = new ListItem("L", "List");
		list.setRowTemplate(new StringItem("ROW", "Row"));
		list.setItemsLimits(2, 3);
		// A list with a min of 2 starts in error while it has no rows.
		assertEquals(1, list.getStatus());
		assertEquals(0, statusAfter(list, "2"));

		StringListItem lines = new StringListItem("SL", "Lines");
		lines.setExtraValue(new String[] {"a", "b"});
		assertEquals("a\nb", lines.getText());
		// CRLF and LF both split lines, and the trailing line break adds no empty entry.
		lines.setText("x\r\ny\n");
		assertArrayEquals(new String[] {"x", "y"}, (String[]) lines.getExtraValue(0));
	}

	@Test
	void automaticValueIsFollowedUntilTurnedOff() {
		IntegerItem integer = new IntegerItem("I", "Integer");
		integer.setText("3");
		// An auto-selected value does not replace the explicit "3"; empty text switches to
		// automatic, which then follows 7 and 8.
		integer.setAutoSelectedText("7");
		assertFalse(integer.isAutomaticValueAssigned());
		integer.setText("");
		assertTrue(integer.isAutomaticValueAssigned());
		assertEquals("7", integer.getText());
		integer.setAutoSelectedText("8");
		assertEquals("8", integer.getText());
		// Turning automatic off freezes the value at 8; setting AUTOMATIC_ITEM_VALUE resumes
		// following and picks up 9.
		integer.setAutomaticValueAssigned(false);
		assertFalse(integer.isAutomaticValueAssigned());
		integer.setAutoSelectedText("9");
		assertEquals("8", integer.getText());
		integer.setText(CommonStrings.AUTOMATIC_ITEM_VALUE);
		assertEquals("9", integer.getText());
		// A read-only item refuses to leave automatic mode.
		integer.setReadOnly(true);
		integer.setAutomaticValueAssigned(false);
		assertTrue(integer.isAutomaticValueAssigned());
	}

	@Test
	void radixConversionAndCycling() {
		BigInteger max = BigInteger.valueOf(1000);
		assertEquals("0xFF", IntegerItem.convertToRadix(TIntgBase.radix16, "255", true, BigInteger.ZERO, max));
		assertEquals("11111111", IntegerItem.convertToRadix(TIntgBase.radix2, "255", false, BigInteger.ZERO, max));
		// The third argument adds the radix prefix: 0x for hex, a leading 0 for octal.
		assertEquals("0377", IntegerItem.convertToRadix(TIntgBase.radix8, "0xFF", true, BigInteger.ZERO, max));
		assertEquals("16", IntegerItem.convertToRadix(TIntgBase.radix10, "0b10000", true, null, null));
		// 2000 exceeds the max of 1000 and unparsable text has no value, so both come back
		// unchanged.
		assertEquals("2000", IntegerItem.convertToRadix(TIntgBase.radix16, "2000", true, BigInteger.ZERO, max));
		assertEquals("n/a", IntegerItem.convertToRadix(TIntgBase.radix16, "n/a", true, null, null));

		// Mask bits 4 and 8 are radix 10 and 16 (see setEnabledRadixes below); the cycle runs 2,
		// 8, 10, 16 and wraps, skipping disabled bases, and a sole enabled base returns itself.
		assertEquals(TIntgBase.radix8, TIntgBase.radix2.nextEnabled(15));
		assertEquals(TIntgBase.radix2, TIntgBase.radix16.nextEnabled(15));
		assertEquals(TIntgBase.radix16, TIntgBase.radix10.nextEnabled(8 | 1));
		assertEquals(TIntgBase.radix16, TIntgBase.radix16.nextEnabled(8));

		IntegerItem integer = new IntegerItem("I", "Integer");
		integer.setEnabledRadixes(4 | 8);
		assertArrayEquals(new Object[] {TIntgBase.radix10, TIntgBase.radix16}, integer.getEnabledRadixList());
		// Radix 2 is outside the mask 4|8, yet the text is still read as binary, 101 giving 5, and
		// 6 shows as 0b110.
		integer.setRadix(TIntgBase.radix2);
		integer.setText("101");
		assertEquals("5", integer.getText());
		integer.setExtraValue(BigInteger.valueOf(6));
		assertEquals("0b110", integer.getUI_Text());
	}

	@Test
	void groupsEnableAndHideTheirChildren() {
		Comp comp = new Comp("comp");
		StringItem switchItem = new StringItem("SW", "Switch");
		BoolGroupItem boolGroup = new BoolGroupItem("BG", "Bool group");
		StringItem boolChild = new StringItem("BC", "Child");
		boolGroup.addItem(boolChild);
		EnumGroupItem enumGroup = new EnumGroupItem("EG", "Enum group");
		enumGroup.addDropDownValue("A", null);
		enumGroup.addDropDownValue("B", null);
		GroupItem branchB = new GroupItem("GB", "Branch B");
		StringItem nested = new StringItem("NB", "Nested");
		branchB.addItem(nested);
		StringItem branchA = new StringItem("SA", "Branch A");
		enumGroup.addItem("A", branchA);
		enumGroup.addItem("B", branchB);
		ConditionalGroupPred condGroup = new ConditionalGroupPred("CG", "Conditional");
		condGroup.setCondition("SW", "on");
		StringItem condChild = new StringItem("CC", "Cond child");
		condGroup.addItem(condChild);
		for (InspItem item : new InspItem[] {switchItem, boolGroup, enumGroup, condGroup}) {
			comp.getProperties().addItem(item);
		}

		// A BoolGroup set to false disables its child and drops it from the enabled-only flat
		// list; true reads back as index 0.
		boolGroup.setText("false");
		assertFalse(boolChild.isItemEnabled());
		assertFalse(comp.getProperties().getChildrenFlat(null, true).contains(boolChild));
		boolGroup.setText("true");
		assertEquals(0, boolGroup.getIndex());
		assertTrue(boolChild.isItemEnabled());

		// Selecting A hides branch B and its nested item and disables the nested item; selecting B
		// reverses this.
		enumGroup.setText("A");
		assertFalse(branchA.isHiddenByEnumGroupInNewUI());
		assertTrue(branchB.isHiddenByEnumGroupInNewUI() && nested.isHiddenByEnumGroupInNewUI());
		assertFalse(nested.isItemEnabled());
		enumGroup.setText("B");
		assertTrue(branchA.isHiddenByEnumGroupInNewUI());
		assertFalse(nested.isHiddenByEnumGroupInNewUI());
		assertTrue(nested.isItemEnabled());

		// While SW is not "on", the child counts as disabled by the conditional group; the group
		// itself counts so only when the argument is true.
		switchItem.setText("off");
		assertTrue(condChild.isDisabledByCondGroup(false) && condGroup.isDisabledByCondGroup(true));
		assertFalse(condGroup.isDisabledByCondGroup(false) || condChild.isItemEnabled());
		switchItem.setText("on");
		assertFalse(condChild.isDisabledByCondGroup(false));
		assertTrue(condChild.isItemEnabled());
	}
}
