/*
 * Builds a table-styled group with a single row holding one item of each kind and opens it in a
 * MasterDetailEditor. Column by column, the test clicks the cell, edits the cell editor's control
 * as a user would, applies, and checks the row item's value. Column indexes follow the order in
 * which add attached the items, from 0 for the string to 10 for the real. open takes the table's
 * last child as the editor control just created. type and apply commit with DefaultSelection,
 * press sends Selection, and both then settle.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorridor.core.Comp;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.FileItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.RealItem;
import com.lorridor.core.items.RunXtrnDllItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.core.items.TimeItem;
import com.lorridor.core.items.TimingItem;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.swt.widgets.InstantSearchList;

import java.math.BigInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class TablePropertyEditingSupportTest {

	/** A cell of each item kind is clicked, edited as a user does and applied: the row's item gets the value. */
	@Test
	void eachCellEditorWritesItsItem() {
		GuiTest.run(() -> {
			Comp comp = new Comp("Comp");
			GroupItem table = new GroupItem("Tbl", "Table");
			// With table style, the row's items become columns 0 to 10 of the master table.
			table.setUI_Style(Types.GroupItemStyle.TABLE);
			GroupItem row = new GroupItem("Row", "Row");
			table.addItem(row);
			StringItem string = add(row, new StringItem("S", "Str"), "ab", null);
			// A minimum length of 2 makes the validator reject "x" while "xyz" passes.
			string.setMinLength(2);
			EnumItem combo = add(row, new EnumItem("E", "Enum"), null, null);
			EnumItem dropDown = add(row, new EnumItem("D", "Drop"), null, Types.EnumItemStyle.DROPDOWN);
			BoolItem check = add(row, new BoolItem("B", "Bool"), null, null);
			// All three items get the same two values with "false" selected, so each of their
			// cells can be checked for a move to "true".
			for (InspItem item : new InspItem[] {combo, dropDown, check}) {
				item.addDropDownValue("true", "true");
				item.addDropDownValue("false", "false");
				item.setText("false");
			}
			IntegerItem number = add(row, new IntegerItem("N", "Num"), "5", Types.IntegerItemStyle.EDITBOX_WITH_RADIX_BUTTON);
			// The range 0 to 255 admits 0x20, which is 32.
			number.setRange(BigInteger.ZERO, BigInteger.valueOf(255));
			TimingItem timing = add(row, new TimingItem("T", "Timing"), "1 ms", null);
			FileItem file = add(row, new FileItem("F", "File"), "a.c", null);
			StringListItem lines = add(row, new StringListItem("L", "Lines"), null, null);
			RunXtrnDllItem run = add(row, new RunXtrnDllItem("R", "Run"), "go", null);
			TimeItem time = add(row, new TimeItem("Tm", "Time"), "10:00:00", null);
			RealItem real = add(row, new RealItem("Re", "Real"), "1.5", null);
			// Both bounds are 0. The last check shows that 2.5 is still accepted with status 0.
			real.setRange(0, 0);
			comp.getProperties().addItem(table);
			Shell shell = GuiTest.shell();
			try {
				// A wide shell gives the eleven columns room, so every cell's centre can be
				// clicked.
				shell.setSize(2200, 400);
				MasterDetailEditor editor = (MasterDetailEditor) GuiTest.editor(shell, table);
				Table t = editor.masterTableViewer.getTable();

				// StringCellEditor: a text its validator rejects is not applied.
				type((Text) open(t, 0), "x");
				assertEquals("ab", string.getText());
				type((Text) open(t, 0), "xyz");
				assertEquals("xyz", string.getText());

				InstantSearchList list = (InstantSearchList) open(t, 1);
				list.setText("true");
				apply(list);
				assertEquals("true", combo.getText());

				CCombo ccombo = (CCombo) open(t, 2);
				// Index 0 is "true", the first value added.
				ccombo.select(0);
				apply(ccombo);
				assertEquals("true", dropDown.getText());

				// CheckCellEditor: the click itself toggles the value.
				open(t, 3);
				assertEquals("true", check.getText());

				// The radix cell editor is a composite whose first Text is the box. Enter applies
				// it, and "0x20" is read as hex, giving 32.
				Text radix = GuiTest.find((Composite) open(t, 4), Text.class).get(0);
				radix.setText("0x20");
				GuiTest.key(radix, '\r', 0, 0);
				assertEquals(BigInteger.valueOf(32), number.getValue());
				// Escape closes the radix editor unapplied, and the table no longer counts it as active.
				radix = GuiTest.find((Composite) open(t, 4), Text.class).get(0);
				radix.setText("7");
				// Esc is sent as both character 27 and key code SWT.ESC. The typed 7 is dropped,
				// so the value stays 32.
				GuiTest.key(radix, (char) 27, SWT.ESC, 0);
				assertFalse(editor.masterTableViewer.isCellEditorActive());
				assertEquals(BigInteger.valueOf(32), number.getValue());

				type((Text) open(t, 5), "2 ms");
				assertEquals("2 ms", timing.getText());

				// The file cell is also a composite. Its path box is applied with Enter.
				Text path = GuiTest.find((Composite) open(t, 6), Text.class).get(0);
				path.setText("b.c");
				GuiTest.key(path, '\r', 0, 0);
				assertEquals("b.c", file.getText());

				// StringListCellEditor: the lines dialog's text becomes the item's lines.
				GuiTest.answer("OK", dialog -> GuiTest.find(dialog, Text.class).get(0).setText("x" + Text.DELIMITER + "y"));
				// The cell's first button opens the lines dialog that was answered on the line
				// above.
				press(GuiTest.find((Composite) open(t, 7), Button.class).get(0));
				assertArrayEquals(new String[] {"x", "y"}, (String[]) lines.getExtraValue(0));

				// RunXtrnDllCellEditor: Escape closes it; its button runs the item's action.
				GuiTest.key(GuiTest.find((Composite) open(t, 8), Button.class).get(0), (char) 27, SWT.ESC, 0);
				// After Esc the cell is opened again before its button is pressed.
				assertFalse(editor.masterTableViewer.isCellEditorActive());
				press(GuiTest.find((Composite) open(t, 8), Button.class).get(0));
				// Running the action puts the item's text "go" into its first extra value.
				assertEquals("go", run.getExtraValue(0));

				// An item without a cell editor of its own gets a plain text editor.
				type((Text) open(t, 9), "11:00:00");
				assertEquals("11:00:00", time.getText());

				// Equal bounds of a real item mean no range.
				type((Text) open(t, 10), "2.5");
				assertEquals("2.5", real.getText());
				assertEquals(0, real.getStatus());
			} finally {
				shell.dispose();
			}
		});
	}

	/**
	 * The style is set before the item joins the row. The text is set only when given, so a null
	 * text keeps the item's own value.
	 */
	private static <T extends InspItem> T add(GroupItem row, T item, String text, Object style) {
		item.setUI_Style(style);
		row.addItem(item);
		if (text != null) {
			item.setText(text);
		}
		return item;
	}

	/**
	 * The table has one row, so row 0 is always used.
	 */
	private static Control open(Table table, int column) {
		return open(table, 0, column);
	}

	/** Clicks the cell, as a user starts editing it; returns the cell editor's control. */
	static Control open(Table table, int row, int column) {
		// The click lands at the centre of the cell's bounds.
		Rectangle cell = table.getItem(row).getBounds(column);
		GuiTest.click(table, cell.x + cell.width / 2, cell.y + cell.height / 2, 1);
		Control[] children = table.getChildren();
		// The editor the click opened is taken to be the table's newest child.
		return children[children.length - 1];
	}

	static void type(Text text, String value) {
		text.setText(value);
		apply(text);
	}

	/**
	 * DefaultSelection commits the cell editor. Settling lets the value reach the item before the
	 * caller checks it.
	 */
	private static void apply(Control control) {
		control.notifyListeners(SWT.DefaultSelection, new Event());
		GuiTest.settle();
	}

	/**
	 * Sends Selection straight to the button instead of clicking at a position.
	 */
	private static void press(Button button) {
		button.notifyListeners(SWT.Selection, new Event());
		GuiTest.settle();
	}
}
