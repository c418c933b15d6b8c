/*
 * Checks the item value converters one at a time against real items, and the validation status
 * provider that turns an item's check result into a binding status. Each converter is exercised in
 * both directions where it has two: it reads a value from an item and writes one into it, and the
 * item's text or flags are checked after each write. The second test binds a writable value to an
 * integer item in the display realm and follows the provider's status as the item's text moves in
 * and out of range and in and out of its recommended values.
 */
package com.lorridor.databinding.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Comp;
import com.lorridor.core.defs.Types.TIntgBase;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.core.types.InspectorDropDownItemTypeSpec;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;
import com.lorridor.databinding.PExProperties;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class ConvertersTest {

	@Test
	void convertersReadAndWriteTheirRule() {
		Comp comp = new Comp("comp");
		EnumItem enumItem = new EnumItem("E", "Enum");
		enumItem.addDropDownValue("A", null);
		enumItem.addDropDownValue("B", null);
		// With B as the automatic choice and an empty text, the two string converters read
		// differently: the plain one gives the automatic marker, and the one made with true gives
		// B.
		enumItem.setAutoSelectedText("B");
		enumItem.setText("");
		RawStringValueConverter raw = new RawStringValueConverter();
		RawStringValueConverter resolved = new RawStringValueConverter(true);
		assertEquals(CommonStrings.AUTOMATIC_ITEM_VALUE, raw.getItemValue(enumItem));
		assertEquals("B", resolved.getItemValue(enumItem));
		// Writing B, the automatic choice, through the resolving converter sets the
		// automatic-value flag.
		resolved.setItemValue(enumItem, "B");
		assertEquals(Boolean.TRUE, enumItem.isAutomaticValueAssigned());
		raw.setItemValue(enumItem, "A");
		assertEquals("A", raw.getItemValue(enumItem));

		BooleanItemValueConverter bool = new BooleanItemValueConverter();
		BoolItem plainBool = new BoolItem("B1", "Bool");
		bool.setItemValue(plainBool, Boolean.TRUE);
		assertEquals("true", plainBool.getText());
		BoolItem yesNo = new BoolItem("B2", "Bool");
		// With a yes/no drop-down the converter writes the second value for false and reads it
		// back as false; without a drop-down it writes the text true.
		yesNo.addDropDownValue("yes", null);
		yesNo.addDropDownValue("no", null);
		bool.setItemValue(yesNo, Boolean.FALSE);
		assertEquals("no", yesNo.getText());
		assertEquals(Boolean.FALSE, bool.getItemValue(yesNo));

		StringListItemConverter lines = new StringListItemConverter();
		StringListItem stringList = new StringListItem("SL", "Lines");
		// Both CRLF and LF endings come back as the system line separator, including the trailing
		// one.
		lines.setItemValue(stringList, "a\r\nb\n");
		assertEquals("a" + System.lineSeparator() + "b" + System.lineSeparator(), lines.getItemValue(stringList));

		GroupItem group = new GroupItem("G", "Group");
		IntegerItem integer = new IntegerItem("I", "Integer");
		group.addItem(integer);
		comp.getProperties().addItem(group);
		// With -1 in the group's only integer, the status is false when the flag is false and true
		// when it is true; once the integer is disabled it no longer counts, which gives false.
		integer.setText("-1");
		assertEquals(Boolean.FALSE, new ErrorStatusItem(false).getItemValue(group));
		assertEquals(Boolean.TRUE, new ErrorStatusItem(true).getItemValue(group));
		integer.setItemEnabled(false);
		assertEquals(Boolean.FALSE, new ErrorStatusItem(true).getItemValue(group));

		integer.setItemEnabled(true);
		assertEquals(Boolean.TRUE, new ItemEnablementNotFrozen().getItemValue(integer));
		// Freezing code generation on the component turns the result false, although the item
		// itself stays enabled.
		comp.setCodeGenerationFrozen(true);
		assertEquals(Boolean.FALSE, new ItemEnablementNotFrozen().getItemValue(integer));

		enumItem.addTypeSpec(new InspectorDropDownItemTypeSpec("Other").addValue(new InspectorDropDownValueAndStatus("X", null)));
		// Until a spec name is set, the converter gives E, the item's own symbol.
		assertEquals("E", new ItemTypeSpecName().getItemValue(enumItem));
		enumItem.setTypeSpecName("Other");
		assertEquals("Other", new ItemTypeSpecName().getItemValue(enumItem));

		assertEquals(Collections.emptyList(), new RecommendedValues().getItemValue(integer));
		integer.setRecommendedDropDownValues(Arrays.asList("1", "2"));
		assertEquals(Arrays.asList("1", "2"), new RecommendedValues().getItemValue(integer));

		DefaultValueConverterAutomatic edit = new DefaultValueConverterAutomatic();
		// Radix 16 with automatic text 255: writing an empty text shows the automatic value as
		// 0xFF, and writing 0xFF matches it and sets the automatic flag. Writing 10 is read as
		// hex, so the item stores 16.
		integer.setRadix(TIntgBase.radix16);
		integer.setAutoSelectedText("255");
		edit.setItemValue(integer, "");
		assertEquals("0xFF", edit.getItemValue(integer));
		edit.setItemValue(integer, "0xFF");
		assertEquals(Boolean.TRUE, integer.isAutomaticValueAssigned());
		edit.setItemValue(integer, "10");
		assertEquals("16", integer.getText());

		// This converter ignores writes, so the text stays 16.
		new ItemValueConverterForReadingOnly().setItemValue(integer, "1");
		assertEquals("16", integer.getText());
	}

	@Test
	void validationStatusFollowsTheItem() {
		Display display = Display.getDefault();
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			Comp comp = new Comp("comp");
			IntegerItem integer = new IntegerItem("I", "Integer");
			// Range 0 to 10: the text 5 is OK, and 11 gives an error whose message is the item's
			// error text.
			integer.setRange(BigInteger.ZERO, BigInteger.TEN);
			integer.setText("5");
			comp.getProperties().addItem(integer);
			DataBindingContext context = new DataBindingContext();
			Binding binding = context.bindValue(new WritableValue<Object>(),
					PExProperties.value("I", new ItemValueConverter(), true).observe(comp));
			PExValidationStatusProvider provider = new PExValidationStatusProvider("I", comp, binding);
			assertEquals(IStatus.OK, provider.getValidationStatus().getValue().getSeverity());
			integer.setText("11");
			IStatus status = provider.getValidationStatus().getValue();
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(integer.getErrorText(), status.getMessage());
			// With 1 as the only recommended value, 2 is within range yet gives a warning, and 1
			// is OK again.
			integer.setRecommendedDropDownValues(Arrays.asList("1"));
			integer.setText("2");
			assertEquals(IStatus.WARNING, provider.getValidationStatus().getValue().getSeverity());
			integer.setText("1");
			assertEquals(IStatus.OK, provider.getValidationStatus().getValue().getSeverity());
			assertEquals(binding.getTarget(), provider.getTargets().get(0));
			// Once the provider is disposed, its status observable reports disposed even after the
			// item's text changes again.
			provider.dispose();
			integer.setText("11");
			assertTrue(provider.getValidationStatus().isDisposed());
			context.dispose();
		});
	}
}
