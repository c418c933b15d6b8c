/*
 * Tests the memo editor and the string list editor on example items. The memo box shows each line
 * followed by a newline. Its edits reach the item, and changes made on the item reach the box. The
 * list editor's button opens a dialog whose text replaces the lines on OK and leaves them
 * unchanged on Cancel.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridor.core.Bean;
import com.lorridor.core.items.InspItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class StringListEditorsTest {

	@Test
	void memoAndStringsEditorWriteTheLines() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				InspItem memo = bean.findBySymbol("Memo");
				Text memoText = (Text) ((MemoGraphicEditor) GuiTest.editor(shell, memo)).getEditControl();
				assertEquals("first line\nsecond line\n", memoText.getText());
				memoText.setText("one\ntwo\nthree");
				// The box's text reaches the item only after the change, so the test waits for it.
				GuiTest.waitUntil(() -> memo.getText().equals("one\ntwo\nthree"));
				assertEquals("one\ntwo\nthree", memo.getText());
				// A change from the item side: a one-line array appears as "changed\n" once the
				// display is pumped.
				memo.setExtraValue(new String[] {"changed"});
				GuiTest.pump();
				assertEquals("changed\n", memoText.getText());

				InspItem lines = bean.findBySymbol("Lines");
				StringListGraphicalEditor editor = (StringListGraphicalEditor) GuiTest.editor(shell, lines);
				Text shown = (Text) editor.getEditControl();
				assertEquals("alpha\nbeta\n", shown.getText());
				// The first button next to the box is the one that opens the lines dialog.
				Button dots = GuiTest.find(shown.getParent(), Button.class).get(0);
				// Cancel keeps the lines, OK writes the edited ones.
				editInDialog(dots, "dropped", "Cancel");
				assertArrayEquals(new String[] {"alpha", "beta"}, (String[]) lines.getExtraValue(0));
				editInDialog(dots, "gamma\ndelta", "OK");
				assertArrayEquals(new String[] {"gamma", "delta"}, (String[]) lines.getExtraValue(0));
				assertEquals("gamma\ndelta\n", shown.getText());
			} finally {
				shell.dispose();
			}
		});
	}

	/** Presses the button; in the dialog that opens types the text and presses the dialog's button. */
	private static void editInDialog(Button button, String text, String dialogButton) {
		// The answer is registered before the click so it is ready when the dialog opens. It fills
		// the dialog's first text box, and "gamma\ndelta" gives two lines.
		GuiTest.answer(dialogButton, dialog -> GuiTest.find(dialog, Text.class).get(0).setText(text));
		GuiTest.click(button, false);
	}
}
