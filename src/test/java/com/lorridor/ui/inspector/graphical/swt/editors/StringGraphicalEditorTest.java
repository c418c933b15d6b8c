/*
 * Tests the text box editors of several items of the example component. It checks that typed text
 * reaches the item, that invalid text is kept but reported as a validation error, that Esc
 * restores the box, and that the popup menu's clipboard commands work. All editors are opened in
 * one shell, which is disposed at the end. Edits are committed by a focus-out through
 * typeAndLeave, or by GuiTest.type.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.lorridor.core.Bean;
import com.lorridor.core.items.InspItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.graphical.preferences.EditorsColorPreferences;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class StringGraphicalEditorTest {

	@Test
	void textItemsTakeTypedTextShowErrorsRestoreOnEscAndUseThePopupMenu() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				// symbol, typed text, the item's value (an address is kept as a decimal number)
				String[][] cases = { { "Name", "Timer2", "Timer2" }, { "Ratio", "0.25", "0.25" }, { "Count", "7", "7" },
						{ "Address", "0x10", "16" }, { "Time", "08:00:00", "08:00:00" }, { "Date", "2027-01-31", "2027-01-31" },
						{ "Period", "5 us", "5 us" }, { "EventName", "OnTick", "OnTick" }, { "Signal", "CLK2", "CLK2" },
						{ "CpuFreq", "24.5", "24.5" } };
				// Before typing, the box shows the item's UI text. After typing, both the item and
				// the box hold the third column, so the Address row reads 0x10 as 16.
				for (String[] c : cases) {
					InspItem item = bean.findBySymbol(c[0]);
					Text text = (Text) GuiTest.editor(shell, item).getEditControl();
					assertEquals(item.getUI_Text(), text.getText(), c[0]);
					GuiTest.type(text, c[1]);
					assertEquals(c[2], item.getText(), c[0]);
					assertEquals(c[2], text.getText(), c[0]);
				}

				// An invalid text is the value too, and the box shows the item's error.
				InspItem ratio = bean.findBySymbol("Ratio");
				AbstractSWTPropertyEditor<?> editor = (AbstractSWTPropertyEditor<?>) GuiTest.editor(shell, ratio);
				Text text = (Text) editor.getEditControl();
				// The focus-out commits the text, so the item takes "abc" even though it is
				// invalid.
				typeAndLeave(text, "abc");
				assertEquals("abc", ratio.getText());
				// The error appears in three places: the status provider with ERROR severity and
				// the item's error text, the extra label, and the error background colour.
				IStatus status = editor.propertyStatusProvider.getValidationStatus().getValue();
				assertEquals(IStatus.ERROR, status.getSeverity());
				assertEquals(ratio.getErrorText(), status.getMessage());
				assertEquals(ratio.getErrorText(), ((CLabel) editor.extraTextLabel).getText());
				assertEquals(EditorsColorPreferences.getErrorBgRGB(), text.getBackground().getRGB());
				// A valid value sets the status back to OK and removes the error background.
				typeAndLeave(text, "0.75");
				assertEquals(IStatus.OK, editor.propertyStatusProvider.getValidationStatus().getValue().getSeverity());
				assertNotEquals(EditorsColorPreferences.getErrorBgRGB(), text.getBackground().getRGB());

				// Esc puts back the value the box held when it last lost the focus.
				text.setText("0.9");
				Event esc = new Event();
				esc.character = SWT.ESC;
				text.notifyListeners(SWT.KeyDown, esc);
				assertEquals("0.75", text.getText());
				assertEquals("0.75", ratio.getText());

				// Cut, copy and paste of the popup menu (a timing item's box here).
				Text period = (Text) GuiTest.editor(shell, bean.findBySymbol("Period")).getEditControl();
				// A clipboard on the shell's display. It is cleared first so the Copy check cannot
				// pass on old contents, and it is disposed at the end.
				Clipboard clipboard = new Clipboard(shell.getDisplay());
				clipboard.clearContents();
				// In "5 us", the range 0 to 1 selects "5".
				period.setSelection(0, 1);
				GuiTest.menuItem(period, "Copy").notifyListeners(SWT.Selection, new Event());
				assertEquals("5", clipboard.getContents(TextTransfer.getInstance()));
				// The range 1 to 4 selects " us", so cutting it leaves "5".
				period.setSelection(1, 4);
				GuiTest.menuItem(period, "Cut").notifyListeners(SWT.Selection, new Event());
				assertEquals("5", period.getText());
				assertEquals(" us", clipboard.getContents(TextTransfer.getInstance()));
				// An empty selection at 0 makes the paste insert " us" before "5", giving " us5".
				period.setSelection(0);
				GuiTest.menuItem(period, "Paste").notifyListeners(SWT.Selection, new Event());
				assertEquals(" us5", period.getText());
				clipboard.dispose();
			} finally {
				shell.dispose();
			}
		});
	}

	/** Types the text and ends the edit by leaving the box. */
	private static void typeAndLeave(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.FocusOut, new Event());
		// Pumps the display so the focus-out's work is done before the caller asserts.
		GuiTest.pump();
	}
}
