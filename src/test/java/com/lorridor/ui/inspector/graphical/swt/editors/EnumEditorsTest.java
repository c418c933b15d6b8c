package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.Comp;
import com.lorridor.core.HWitems.PeripheralItem;
import com.lorridor.core.InspList;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.CompilerSelectionItem;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.IntegerEnumItem;
import com.lorridor.core.types.InspectorDropDownItemTypeSpec;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.util.ILogger;
import org.eclipse.core.databinding.util.Policy;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class EnumEditorsTest {

	@Test
	void eachStyleSetsAndFollowsTheItemsValue() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				// Instant search: typing narrows the list, Enter takes the highlighted row; a text
				// that is no value is refused, as the item takes no custom value.
				EnumItem combo = (EnumItem) bean.findBySymbol("ModeCOMBO");
				Text text = searchText(GuiTest.editor(shell, combo));
				type(text, "fa");
				assertEquals(List.of("Fast"), popupRows(shell));
				enter(text);
				assertEquals("Fast", combo.getText());
				type(text, "Turbo");
				enter(text);
				assertEquals("Fast", combo.getText());
				assertEquals("Fast", text.getText());
				combo.setText("Off");
				GuiTest.pump();
				assertEquals("Off", text.getText());

				EnumItem dropDown = (EnumItem) bean.findBySymbol("ModeDROPDOWN");
				Combo box = (Combo) GuiTest.editor(shell, dropDown).getEditControl();
				// Focus leaves the value as it is, and the focus on the drop-down.
				box.forceFocus();
				GuiTest.pump();
				assertEquals("Slow", dropDown.getText());
				assertTrue(box.isFocusControl());
				box.select(box.indexOf("Fast"));
				box.notifyListeners(SWT.Selection, new Event());
				// The focus comes back as the list closes, before the delayed binding writes the pick.
				box.notifyListeners(SWT.FocusIn, new Event());
				assertTrue(GuiTest.waitUntil(() -> "Fast".equals(dropDown.getText())));
				dropDown.setText("Off");
				GuiTest.pump();
				assertEquals("Off", box.getText());
				// A value that is no entry stays shown when the focus refills the list.
				dropDown.setText("Turbo");
				GuiTest.pump();
				box.notifyListeners(SWT.FocusIn, new Event());
				assertEquals("Turbo", box.getText());
				// A compiler selection shown as a drop-down keeps its compilers on focus.
				CompilerSelectionItem compiler = new CompilerSelectionItem("Compiler", "Compiler");
				compiler.setSupportedCompilers(List.of("GCC", "IAR"));
				compiler.setUI_Style(Types.EnumItemStyle.DROPDOWN);
				bean.getProperties().addItem(compiler);
				compiler.setText("IAR");
				Combo compilers = (Combo) GuiTest.editor(shell, compiler).getEditControl();
				compilers.notifyListeners(SWT.FocusIn, new Event());
				assertEquals(List.of("GCC", "IAR"), List.of(compilers.getItems()));
				assertEquals("IAR", compilers.getText());

				for (String symbol : new String[] { "ModeRADIO", "ModeHORIZONTAL_RADIO" }) {
					EnumItem radio = (EnumItem) bean.findBySymbol(symbol);
					List<Button> radios = ((RadioGraphicalEditor) GuiTest.editor(shell, radio)).radios;
					assertEquals(symbol.contains("HORIZONTAL") ? SWT.HORIZONTAL : SWT.VERTICAL,
							((RowLayout) radios.get(0).getParent().getLayout()).type, symbol);
					GuiTest.click(radios.get(2), true);
					assertEquals("Fast", radio.getText(), symbol);
					radio.setText("Off");
					GuiTest.pump();
					assertEquals(List.of(true, false, false), selections(radios.subList(0, 3)), symbol);
					radio.setText("Fast");
					GuiTest.pump();
					assertEquals(List.of(false, false, true), selections(radios.subList(0, 3)), symbol);
					// A value that no radio shows selects none.
					radio.setText("Turbo");
					GuiTest.pump();
					assertEquals(List.of(false, false, false), selections(radios.subList(0, 3)), symbol);
				}

				// Button and check box: checked is the last value ("On"); the toggle shows the value.
				for (String symbol : new String[] { "ModeBUTTON", "ModeCHECKBOX" }) {
					EnumItem toggle = (EnumItem) bean.findBySymbol(symbol);
					Button button = (Button) GuiTest.editor(shell, toggle).getEditControl();
					assertTrue(button.getSelection(), symbol);
					GuiTest.click(button, false);
					assertEquals("Off", toggle.getText(), symbol);
					assertEquals(symbol.equals("ModeBUTTON") ? "Off" : "", button.getText(), symbol);
					toggle.setText("On");
					GuiTest.pump();
					assertTrue(button.getSelection(), symbol);
				}
			} finally {
				shell.dispose();
			}
		});
	}

	@Test
	void customValuesWhereAllowedAndTheSharingAndInheritedButtons() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				// The divider takes custom values from 1 to 64, shown with the custom prefix.
				EnumItem divider = (EnumItem) bean.findBySymbol("Divider");
				Text text = searchText(GuiTest.editor(shell, divider));
				type(text, "32");
				enter(text);
				assertEquals("32", divider.getExtraValue(0));
				assertNull(divider.getErrorText());
				assertEquals(Messages.ComboInstatntSearchEditor_CustomValueTextPrefix + "32", text.getText());
				type(text, "99");
				enter(text);
				assertNotNull(divider.getErrorText());
				type(text, "8");
				enter(text);
				assertEquals("8", divider.getText());
				assertEquals("", divider.getExtraValue(0));

				// A number enum takes any number, handed on in decimal.
				Comp comp = new Comp("Comp");
				IntegerEnumItem baud = new IntegerEnumItem("Baud", "Baud");
				baud.addDropDownValue("9600", "9600");
				comp.getProperties().addItem(baud);
				baud.setText("9600");
				Text number = searchText(GuiTest.editor(shell, baud));
				type(number, "0x100");
				enter(number);
				assertEquals("256", baud.getText());
				assertNull(baud.getErrorText());
				assertEquals("256", number.getText());
				// An empty text switches it to its automatic value.
				baud.setAutoSelectedText("9600");
				type(number, "");
				enter(number);
				assertTrue(baud.isAutomaticValueAssigned());

				// A check box whose item its component does not find has no value: its binding
				// shows it unchecked, and logs no failure.
				EnumItem loose = new EnumItem("Loose", "Loose");
				loose.addDropDownValue("Off", "Off");
				loose.addDropDownValue("On", "On");
				loose.setUI_Style(Types.EnumItemStyle.CHECKBOX);
				new InspList(comp).addItem(loose);
				List<IStatus> logged = new ArrayList<IStatus>();
				ILogger log = Policy.getLog();
				Policy.setLog(logged::add);
				try {
					assertFalse(((Button) GuiTest.editor(shell, loose).getEditControl()).getSelection());
				} finally {
					Policy.setLog(log);
				}
				assertEquals(List.of(), logged);

				// Radios rebuilt for another type spec follow the item's enablement.
				EnumItem speed = new EnumItem("Speed", "Speed");
				speed.addTypeSpec(new InspectorDropDownItemTypeSpec("Low").addValue(new InspectorDropDownValueAndStatus("1", "1")));
				speed.addTypeSpec(new InspectorDropDownItemTypeSpec("High").addValue(new InspectorDropDownValueAndStatus("10", "10")));
				speed.setTypeSpecName("Low");
				speed.setUI_Style(Types.EnumItemStyle.RADIO);
				speed.setCustomValueSupported(true, null, null);
				comp.setLightErrorsIgnored(true);
				comp.getProperties().addItem(speed);
				RadioGraphicalEditor speeds = (RadioGraphicalEditor) GuiTest.editor(shell, speed);
				((SWTRenderer) speeds.getRenderer()).setLayouter(shell::layout);
				speed.setTypeSpecName("High");
				GuiTest.pump();
				assertEquals("10", speeds.radios.get(0).getText());
				speed.setItemEnabled(false);
				GuiTest.pump();
				assertFalse(speeds.radios.get(0).getEnabled());
				assertFalse(speeds.text.getEnabled());

				// The radios' custom value is applied with its button; a listed value clears it.
				EnumItem radio = (EnumItem) bean.findBySymbol("ModeRADIO");
				RadioGraphicalEditor radios = (RadioGraphicalEditor) GuiTest.editor(shell, radio);
				radios.text.setText("Turbo");
				assertTrue(radios.apply.getEnabled());
				GuiTest.click(radios.apply, false);
				assertEquals("Turbo", radio.getExtraValue(0));
				assertEquals(List.of(false, false, false, true), selections(radios.radios));
				GuiTest.click(radios.radios.get(0), true);
				assertEquals("Off", radio.getText());
				assertEquals("", radios.text.getText());
				assertFalse(radios.radios.get(3).getEnabled());

				// Sharing toggles the peripheral's sharing mode and its image follows the mode.
				PeripheralItem peripheral = (PeripheralItem) bean.findBySymbol("Peripheral");
				Button sharing = ((ComboInstantSearchGraphicEditor) GuiTest.editor(shell, peripheral)).btnSharing;
				Image notShared = sharing.getImage();
				GuiTest.click(sharing, true);
				assertTrue(peripheral.isSharingMode());
				assertNotSame(notShared, sharing.getImage());
				peripheral.setSharingMode(false);
				GuiTest.pump();
				assertFalse(sharing.getSelection());
				assertEquals(notShared, sharing.getImage());
			} finally {
				shell.dispose();
			}
			// ">" of the inherited item shows the inherited component in the host.
			shell = GuiTest.shell();
			try {
				GuiTest.host(shell, bean);
				Button inherited = GuiTest.button(shell, ">");
				assertTrue(inherited.getEnabled());
				GuiTest.click(inherited, false);
				assertTrue(GuiTest.texts(shell).contains("TU1"));
				assertFalse(GuiTest.texts(shell).contains("Timer1"));
			} finally {
				shell.dispose();
			}
		});
	}

	private static Text searchText(ISWTPropertyEditor editor) {
		Text text = GuiTest.find(((ComboInstantSearchGraphicEditor) editor).searchList, Text.class).get(0);
		// The list loads its values, and learns whether custom values are taken, on focus.
		text.setFocus();
		GuiTest.pump();
		return text;
	}

	/** Types the text without ending the edit. */
	private static void type(Text text, String value) {
		text.setText(value);
		GuiTest.pump();
	}

	/** Enter: the key (which takes a highlighted row), then the default selection. */
	private static void enter(Text text) {
		Event key = new Event();
		key.character = SWT.CR;
		text.notifyListeners(SWT.KeyDown, key);
		text.notifyListeners(SWT.DefaultSelection, new Event());
		GuiTest.pump();
	}

	private static List<String> popupRows(Shell shell) {
		List<String> rows = new ArrayList<String>();
		for (Shell popup : shell.getShells()) {
			if (popup.isVisible()) {
				for (TableItem row : GuiTest.find(popup, Table.class).get(0).getItems()) {
					rows.add(row.getText());
				}
			}
		}
		return rows;
	}

	private static List<Boolean> selections(List<Button> buttons) {
		List<Boolean> selections = new ArrayList<Boolean>();
		for (Button button : buttons) {
			selections.add(button.getSelection());
		}
		return selections;
	}
}
