/*
 * Checks the integer bit editors of the example. Each bit button and the optional edit box update
 * the item, and the item updates them. The edit box refuses values above the range. The switch
 * button clears, then sets, every bit, and the progress bar follows the value. A second test
 * builds a 20-bit mask for each first-bit order. It checks that the bits wrap into rows with a
 * label row above each bit row, and that buttons[i] always stands for bit i.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridor.core.Bean;
import com.lorridor.core.Comp;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class EditboxWithButtonArrayEditorTest {

	@Test
	void bitsAndNumberFollowEachOtherAndTheProgressBarShowsTheValue() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				// Toggle buttons and check boxes, each alone and with an edit box; 8 bits of 0..255.
				for (String symbol : new String[] { "Buttons", "CheckBoxes", "EditButtons", "EditCheckBoxes" }) {
					IntegerItem item = (IntegerItem) bean.findBySymbol(symbol);
					EditboxWithButtonArrayEditor editor = (EditboxWithButtonArrayEditor) GuiTest.editor(shell, item);
					// Only the CHECK and TOGGLE style bits are compared: names with "Check" must
					// use check boxes and the others toggle buttons.
					assertEquals(symbol.contains("Check") ? SWT.CHECK : SWT.TOGGLE, editor.buttons[0].getStyle() & (SWT.CHECK | SWT.TOGGLE), symbol);
					assertEquals(symbol.startsWith("Edit"), editor.editbox != null, symbol);
					// Each example starts at 5, i.e. binary 101, read highest bit first.
					assertEquals("00000101", bits(editor), symbol);

					// Setting bit 1 of 5 gives 7. The button's text follows its bit: "1" when set,
					// and "0" for the cleared bit 0 below.
					GuiTest.click(editor.buttons[1], true);
					assertEquals("7", item.getText(), symbol);
					assertEquals("1", editor.buttons[1].getText(), symbol);

					// 12 is binary 1100, so bits 2 and 3 are set and bit 0 is clear.
					item.setText("12");
					GuiTest.pump();
					assertEquals("00001100", bits(editor), symbol);
					assertEquals("0", editor.buttons[0].getText(), symbol);

					if (editor.editbox != null) {
						assertEquals("12", editor.editbox.getText(), symbol);
						GuiTest.type(editor.editbox, "3");
						assertEquals("3", item.getText(), symbol);
						assertEquals("00000011", bits(editor), symbol);
						// Above the maximum: refused, the box shows the value again.
						GuiTest.type(editor.editbox, "300");
						assertEquals("3", item.getText(), symbol);
						assertEquals("3", editor.editbox.getText(), symbol);
						// The switch clears all bits, then sets them all.
						GuiTest.click(editor.switchButton, false);
						assertEquals("0", item.getText(), symbol);
						GuiTest.click(editor.switchButton, false);
						assertEquals("11111111", bits(editor), symbol);
						assertEquals("255", editor.editbox.getText(), symbol);
					}
				}

				IntegerItem progress = (IntegerItem) bean.findBySymbol("Progress");
				ProgressBar bar = (ProgressBar) GuiTest.editor(shell, progress).getEditControl();
				// The bar's maximum matches the item's top of 255 and its selection is the value
				// itself: 5, then 200.
				assertEquals(255, bar.getMaximum());
				assertEquals(5, bar.getSelection());
				progress.setText("200");
				GuiTest.pump();
				assertEquals(200, bar.getSelection());
			} finally {
				shell.dispose();
			}
		});
	}

	@Test
	void moreThanSixteenBitsWrapWithEachLabelAboveItsBit() {
		GuiTest.run(() -> {
			for (Types.IntegerItemFirstBit firstBit : Types.IntegerItemFirstBit.values()) {
				Comp comp = new Comp("Comp");
				IntegerItem item = new IntegerItem("Mask", "Mask");
				// The range 0 to 2^20 - 1 allows all twenty bits to be set.
				item.setRange(BigInteger.ZERO, BigInteger.ONE.shiftLeft(20).subtract(BigInteger.ONE));
				item.setUI_Style(Types.IntegerItemStyle.BUTTONS_ARRAY);
				item.setUI_IntegerButtons(20, firstBit, "1", "0", "b", 0);
				item.setText("0");
				comp.getProperties().addItem(item);
				Shell shell = GuiTest.shell();
				try {
					EditboxWithButtonArrayEditor editor = (EditboxWithButtonArrayEditor) GuiTest.editor(shell, item);
					// Rows of 16 (and one of 4): a row of labels, then the row of their bits.
					List<List<String>> rows = new ArrayList<List<String>>();
					Class<?> rowType = null;
					// Adjacent children of the same class form one row, so a run of labels
					// followed by a run of buttons yields two rows. A label contributes its text
					// without the first character and a bit contributes its DATA_KEY value, so a
					// label row equals its bit row when each label matches its bit.
					for (Control cell : editor.arrayComposite.getChildren()) {
						if (cell.getClass() != rowType) {
							rows.add(new ArrayList<String>());
							rowType = cell.getClass();
						}
						rows.get(rows.size() - 1).add(cell instanceof Label ? ((Label) cell).getText().substring(1) : cell.getData(editor.DATA_KEY).toString());
					}
					// Twenty bits give four rows: 16 labels, their 16 bits, then 4 labels and
					// their 4 bits.
					assertEquals(4, rows.size(), firstBit.toString());
					assertEquals(rows.get(0), rows.get(1), firstBit.toString());
					assertEquals(rows.get(2), rows.get(3), firstBit.toString());
					// The first cell is bit 19 when the MSB comes first, and bit 0 otherwise.
					assertEquals(firstBit == Types.IntegerItemFirstBit.MSB ? "19" : "0", rows.get(0).get(0), firstBit.toString());
					for (int bit = 0; bit < 20; bit++) {
						GuiTest.click(editor.buttons[bit], true);
						// Whatever the order on screen, buttons[bit] alone must give 2^bit, e.g.
						// bit 5 gives "32"; it is cleared again before the next bit.
						assertEquals(BigInteger.ONE.shiftLeft(bit).toString(), item.getText(), firstBit + " bit " + bit);
						GuiTest.click(editor.buttons[bit], false);
					}
				} finally {
					shell.dispose();
				}
			}
		});
	}

	/** The bits' selections, highest bit first. */
	private static String bits(EditboxWithButtonArrayEditor editor) {
		StringBuilder bits = new StringBuilder();
		for (int i = editor.buttons.length - 1; i >= 0; i--) {
			bits.append(editor.buttons[i].getSelection() ? '1' : '0');
		}
		return bits.toString();
	}
}
