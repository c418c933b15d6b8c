package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridor.core.Bean;
import com.lorridor.core.items.InspItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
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
				GuiTest.waitUntil(() -> memo.getText().equals("one\ntwo\nthree"));
				assertEquals("one\ntwo\nthree", memo.getText());
				memo.setExtraValue(new String[] {"changed"});
				GuiTest.pump();
				assertEquals("changed\n", memoText.getText());

				InspItem lines = bean.findBySymbol("Lines");
				StringListGraphicalEditor editor = (StringListGraphicalEditor) GuiTest.editor(shell, lines);
				Text shown = (Text) editor.getEditControl();
				assertEquals("alpha\nbeta\n", shown.getText());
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
		Display display = button.getDisplay();
		display.timerExec(300, () -> {
			Shell dialog = display.getActiveShell();
			GuiTest.find(dialog, Text.class).get(0).setText(text);
			GuiTest.find(dialog, Button.class).stream().filter(b -> b.getText().equals(dialogButton))
					.findFirst().get().notifyListeners(SWT.Selection, new Event());
		});
		button.notifyListeners(SWT.Selection, new Event());
		GuiTest.pump();
	}
}
