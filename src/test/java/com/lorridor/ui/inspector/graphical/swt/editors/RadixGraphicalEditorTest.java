package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.defs.Types.TIntgBase;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class RadixGraphicalEditorTest {

	@Test
	void showsTheValueInTheItemsRadixSwitchesRadixesOffersRecommendedValuesAndAutomatic() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				// The example's radix integer: 5, shown in hex, all radixes enabled, automatic value 16
				IntegerItem item = (IntegerItem) bean.findBySymbol("Radix");
				RadixGraphicalEditor editor = (RadixGraphicalEditor) GuiTest.editor(shell, item);
				Text text = (Text) editor.getEditControl();
				assertEquals("0x5", text.getText());
				assertEquals(editor.radixContext.getImage(TIntgBase.radix16), editor.radix.getImage());

				// The radix button goes on to the next enabled radix (after hex: binary).
				GuiTest.click(editor.radix, false);
				assertEquals(TIntgBase.radix2, item.getRadix());
				assertEquals("0b101", text.getText());
				assertEquals(editor.radixContext.getImage(TIntgBase.radix2), editor.radix.getImage());

				// The popup menu offers the other radixes; a typed, not yet taken value is converted too.
				assertNull(GuiTest.menuItem(text, "Show as binary"));
				text.setText("0b111");
				GuiTest.menuItem(text, "Show as octal").notifyListeners(SWT.Selection, new Event());
				GuiTest.pump();
				assertEquals(TIntgBase.radix8, item.getRadix());
				assertEquals("07", text.getText());
				assertEquals("7", item.getText());
				assertEquals(editor.radixContext.getImage(TIntgBase.radix8), editor.radix.getImage());

				// Typed text is read in the shown radix.
				GuiTest.type(text, "21");
				assertEquals("17", item.getText());
				assertEquals("021", text.getText());

				// The menu switches the automatic value on (shown in italics) and off again.
				GuiTest.menuItem(text, "Enable Automatic").notifyListeners(SWT.Selection, new Event());
				GuiTest.pump();
				assertTrue(item.isAutomaticValueAssigned());
				assertEquals("020", text.getText());
				assertTrue((text.getFont().getFontData()[0].getStyle() & SWT.ITALIC) != 0);
				item.setAutoSelectedText("9");
				GuiTest.pump();
				assertEquals("011", text.getText());
				GuiTest.menuItem(text, "Disable Automatic").notifyListeners(SWT.Selection, new Event());
				GuiTest.pump();
				assertFalse(item.isAutomaticValueAssigned());
				assertEquals("9", item.getText());
				assertEquals("011", text.getText());
				assertEquals(0, text.getFont().getFontData()[0].getStyle() & SWT.ITALIC);

				// Recommended values are the items of the drop-down, shown in the item's radix.
				IntegerItem recommended = (IntegerItem) bean.findBySymbol("Recommended");
				recommended.setRadix(TIntgBase.radix16);
				RadixGraphicalEditor comboEditor = (RadixGraphicalEditor) GuiTest.editor(shell, recommended);
				comboEditor.combo.notifyListeners(SWT.FocusIn, new Event());
				assertEquals(Arrays.asList("0x8", "0x10", "0x20"), comboEditor.combo.getItems());
				assertEquals("0x5", comboEditor.combo.getText());
			} finally {
				shell.dispose();
			}
		});
	}

	@Test
	void onlyTheEnabledRadixesAreOffered() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				// Octal and hex enabled, hex shown: the menu offers octal only, the button toggles.
				IntegerItem item = (IntegerItem) bean.findBySymbol("Radix");
				item.setEnabledRadixes(10);
				RadixGraphicalEditor editor = (RadixGraphicalEditor) GuiTest.editor(shell, item);
				Text text = (Text) editor.getEditControl();
				assertNull(GuiTest.menuItem(text, "Show as binary"));
				assertNull(GuiTest.menuItem(text, "Show as decimal"));
				assertNull(GuiTest.menuItem(text, "Show as hexadecimal"));
				assertTrue(GuiTest.menuItem(text, "Show as octal") != null);
				editor.radix.notifyListeners(SWT.Selection, new Event());
				assertEquals(TIntgBase.radix8, item.getRadix());
				editor.radix.notifyListeners(SWT.Selection, new Event());
				assertEquals(TIntgBase.radix16, item.getRadix());

				// One radix enabled: the button is disabled and the menu offers no radix.
				item.setEnabledRadixes(8);
				editor = (RadixGraphicalEditor) GuiTest.editor(shell, item);
				assertFalse(editor.radix.getEnabled());
				assertNull(GuiTest.menuItem((Text) editor.getEditControl(), "Show as octal"));
			} finally {
				shell.dispose();
			}
		});
	}
}
