/*
 * Drives the master-detail table editor in a live SWT shell, on the example bean's pin and channel
 * lists and on a small table group built by the test itself. The checks go from widgets (buttons,
 * the row count field, keys, popup menus, header clicks and cell clicks) to the list item's
 * children, and from the item back to the tables. The display is pumped or settled between steps,
 * and the test waits wherever the page is rebuilt. Dialogs are answered ahead of time through
 * GuiTest.answer, and its returned builder is then searched for the dialog's message. Private
 * helpers select rows, open menus and collect the two tables' texts.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lorridor.core.Bean;
import com.lorridor.core.Comp;
import com.lorridor.core.HWitems.PeripheralItem;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.graphical.preferences.EditorsColorPreferences;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.MasterTableComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class MasterDetailEditorTest {

	/** The example's pin list on the Pins page: buttons and the count change the list, the table follows. */
	@Test
	void rowsChangedThroughTheEditorReachTheListAndTheTableFollows() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			ListItem list = (ListItem) bean.findBySymbol("PinList");
			Shell shell = GuiTest.shell();
			try {
				// A row change rebuilds the page (a structure change), so the widgets are looked up anew.
				Composite page = (Composite) GuiTest.host(shell, bean).folder.getItem(1).getControl();
				assertEquals(3, table(page, 1).getItemCount());

				// The list gains its fourth child at once, but the table and the count field's "4"
				// appear only after the rebuild, so they are waited for.
				GuiTest.press(page, "+");
				assertEquals(4, list.getChildren().size());
				assertTrue(GuiTest.waitUntil(() -> table(page, 1).getItemCount() == 4 && GuiTest.texts(page).contains("4")));

				InspItem first = list.getChildren().get(0);
				select(table(page, 1), 0);
				// "v" moves the selected first row down, so the same item becomes the second child
				// and the second master row, and the index table's second row reads "1".
				GuiTest.press(page, "v");
				assertSame(first, list.getChildren().get(1));
				assertTrue(GuiTest.waitUntil(() -> table(page, 1).getItem(1).getData() == first && "1".equals(table(page, 0).getItem(1).getText())));

				GuiTest.press(page, "-");
				assertEquals(3, list.getChildren().size());
				assertTrue(GuiTest.waitUntil(() -> table(page, 1).getItemCount() == 3 && table(page, 0).getItemCount() == 3));

				// The detail pane shows the selected row's items, and edits them.
				InspItem name = list.getChildren().get(2).getChildren().get(0);
				name.setText("PTB2");
				select(table(page, 1), 2);
				GuiTest.type(GuiTest.text(page, "PTB2"), "PTC5");
				assertEquals("PTC5", name.getText());

				// The row the detail pane shows is deleted: in the middle (Delete key), then the last ("-").
				List<InspItem> rows = List.copyOf(list.getChildren());
				select(table(page, 1), 1);
				// After the middle row is deleted, the old third row ("PTC5") becomes the second
				// row, and the detail pane shows it.
				GuiTest.key(table(page, 1), (char) 0, SWT.DEL, 0);
				assertEquals(List.of(rows.get(0), rows.get(2)), list.getChildren());
				assertTrue(GuiTest.waitUntil(() -> table(page, 1).getItemCount() == 2 && GuiTest.texts(page).contains("PTC5")));
				// Row 1 is now the last row, so "-" removes it, and the detail pane falls back to
				// the first row, whose name is "PTA0".
				select(table(page, 1), 1);
				GuiTest.press(page, "-");
				assertEquals(1, list.getChildren().size());
				assertTrue(GuiTest.waitUntil(() -> table(page, 1).getItemCount() == 1 && GuiTest.texts(page).contains("PTA0") && !GuiTest.texts(page).contains("PTC5")));
			} finally {
				shell.dispose();
			}
		});
	}

	/** The count field and the buttons keep the example's pin list within 1..8 rows. */
	@Test
	void rowCountStaysWithinMinAndMax() {
		GuiTest.run(() -> {
			ListItem list = (ListItem) ExampleComponent.create().findBySymbol("PinList");
			Shell shell = GuiTest.shell();
			try {
				MasterDetailEditor editor = (MasterDetailEditor) GuiTest.editor(shell, list);
				// The answer is registered before the step that opens the dialog, and the returned
				// builder is checked afterwards.
				StringBuilder error = GuiTest.answer("OK", dialog -> {});
				// 9 is above the maximum of 8, so it is refused, the list keeps its 3 rows and the
				// field is reset to "3".
				count(editor, "9");
				assertTrue(error.toString().contains("cannot be more than 8."), error.toString());
				assertEquals(3, list.getChildren().size());
				assertEquals("3", editor.nbRows.getText());
				error = GuiTest.answer("OK", dialog -> {});
				count(editor, "0");
				assertTrue(error.toString().contains("cannot be less than 1."), error.toString());
				assertEquals(3, list.getChildren().size());

				// After the refusals the count is typed through the display, as a keyboard does.
				editor.nbRows.setText("8");
				// Enter is posted as a real KeyDown and KeyUp pair, so it goes through the
				// display's event queue and not straight to a listener, and the test has to wait
				// for the result.
				for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
					Event enter = new Event();
					enter.type = type;
					enter.character = SWT.CR;
					enter.keyCode = SWT.CR;
					shell.getDisplay().post(enter);
				}
				assertTrue(GuiTest.waitUntil(() -> list.getChildren().size() == 8));
				// At the maximum of 8 the New button is disabled, and the '+' key adds nothing
				// either.
				assertFalse(editor.btnNew.isEnabled());
				GuiTest.key(editor.masterTableViewer.getTable(), '+', 0, 0);
				assertEquals(8, list.getChildren().size());

				// Going from 8 rows to 1 drops 8 - 1 = 7 rows, so the confirmation names 7 items;
				// Cancel keeps all 8.
				StringBuilder confirm = GuiTest.answer("Cancel", dialog -> {});
				count(editor, "1");
				assertTrue(confirm.toString().contains("delete the last 7 item(s)"), confirm.toString());
				assertEquals(8, list.getChildren().size());
				GuiTest.answer("OK", dialog -> {});
				count(editor, "1");
				assertEquals(1, list.getChildren().size());
				// With one row left, the minimum is reached and the Delete button is disabled.
				assertFalse(editor.btnDel.isEnabled());
				assertEquals("1", editor.nbRows.getText());

				// With a minimum of 0, a count of 0 removes all rows, and the field takes the focus back.
				list.setItemsLimits(0, 8);
				// Growing to 3 rows opens no dialog, so only the shrink to 0 gets an OK answer.
				count(editor, "3");
				GuiTest.answer("OK", dialog -> {});
				count(editor, "0");
				assertEquals(0, list.getChildren().size());
				assertTrue(editor.nbRows.isFocusControl());
			} finally {
				shell.dispose();
			}
		});
	}

	/** Insert, delete and move through the keys and the rows' popup menu. */
	@Test
	void rowsInsertedDeletedAndMovedByKeysAndPopupMenu() {
		GuiTest.run(() -> {
			ListItem list = (ListItem) ExampleComponent.create().findBySymbol("PinList");
			Shell shell = GuiTest.shell();
			try {
				MasterDetailEditor editor = (MasterDetailEditor) GuiTest.editor(shell, list);
				Table table = editor.masterTableViewer.getTable();
				List<InspItem> rows = List.copyOf(list.getChildren());
				select(table, 1);
				// Insert puts a new row before the selected one, so the old second row moves to
				// index 2.
				GuiTest.key(table, (char) 0, SWT.INSERT, 0);
				assertEquals(4, list.getChildren().size());
				assertSame(rows.get(1), list.getChildren().get(2));
				InspItem inserted = list.getChildren().get(1);
				// The selection stays on the old second row, now at index 2, so Ctrl+Up swaps it
				// above the inserted row, and Delete then removes that same row.
				GuiTest.key(table, (char) 0, SWT.ARROW_UP, SWT.CTRL);
				assertEquals(List.of(rows.get(0), rows.get(1), inserted, rows.get(2)), list.getChildren());
				GuiTest.key(table, (char) 0, SWT.DEL, 0);
				assertEquals(List.of(rows.get(0), inserted, rows.get(2)), list.getChildren());

				select(table, 0);
				Menu menu = menu(table, 0);
				// The first row cannot move up, so that menu item is disabled; Move down swaps it
				// with the inserted row, and the table's second row then holds it.
				assertFalse(item(menu, "Move item up").isEnabled());
				item(menu, "Move item down").notifyListeners(SWT.Selection, new Event());
				GuiTest.settle();
				assertEquals(List.of(inserted, rows.get(0), rows.get(2)), list.getChildren());
				assertSame(rows.get(0), table.getItem(1).getData());
				select(table, 2);
				item(menu(table, 2), "Delete item").notifyListeners(SWT.Selection, new Event());
				GuiTest.settle();
				assertEquals(List.of(inserted, rows.get(0)), list.getChildren());
			} finally {
				shell.dispose();
			}
		});
	}

	/** A header click sorts both tables (up, down, off); an edit keeps its row; list moves wait for unsorted rows. */
	@Test
	void sortingByAColumn() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			// Renaming channel 0 to "Z" makes the sort visible: "CH1" sorts before "Z", so channel
			// 1 comes first in both tables.
			bean.findBySymbol("ChannelName0").setText("Z");
			ListItem list = (ListItem) bean.findBySymbol("PinList");
			List<InspItem> rows = List.copyOf(list.getChildren());
			Shell shell = GuiTest.shell();
			try {
				MasterDetailEditor editor = (MasterDetailEditor) GuiTest.editor(shell, bean.findBySymbol("Channels"));
				Table table = editor.masterTableViewer.getTable();
				Table index = editor.indexTableViewer.getTable();
				header(table.getColumn(0));
				assertEquals(List.of("CH1", "Z", "Channel 1", "Channel 0"), texts(table, index));
				// The edited row stays in place until the next header click.
				TablePropertyEditingSupportTest.type((Text) TablePropertyEditingSupportTest.open(table, 0, 0), "ZZ");
				assertEquals(List.of("ZZ", "Z", "Channel 1", "Channel 0"), texts(table, index));
				header(table.getColumn(0));
				assertEquals(List.of("ZZ", "Z", "Channel 1", "Channel 0"), texts(table, index));
				assertEquals(SWT.DOWN, table.getSortDirection());
				header(table.getColumn(0));
				assertEquals(List.of("Z", "ZZ", "Channel 0", "Channel 1"), texts(table, index));

				editor = (MasterDetailEditor) GuiTest.editor(shell, list);
				// The pin list is sorted by its index column; moving a row up while sorted is
				// refused with an error dialog.
				header(editor.indexTableViewer.getTable().getColumn(0));
				select(editor.masterTableViewer.getTable(), 1);
				StringBuilder error = GuiTest.answer("OK", dialog -> {});
				editor.btnMoveUp.notifyListeners(SWT.Selection, new Event());
				GuiTest.settle();
				assertTrue(error.toString().contains("could not be moved"), error.toString());
				StringBuilder confirm = GuiTest.answer("Cancel", dialog -> {});
				// The delete confirmation names the selected second row as "row #2"; Cancel leaves
				// every child in its place.
				editor.btnDel.notifyListeners(SWT.Selection, new Event());
				GuiTest.settle();
				assertTrue(confirm.toString().contains("row #2"), confirm.toString());
				assertEquals(rows, list.getChildren());
			} finally {
				shell.dispose();
			}
		});
	}

	/** A sort by another column while locked orders the rows by that column's labels. */
	@Test
	void lockedSortByAnotherColumn() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			try {
				TableViewer viewer = new TableViewer(shell);
				viewer.setContentProvider(ArrayContentProvider.getInstance());
				InspItem a = new StringItem("A", "2");
				InspItem b = new StringItem("B", "1");
				viewer.setInput(List.of(a, b));
				MasterTableComparator comparator = new MasterTableComparator();
				comparator.setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						return ((InspItem) element).getSymbol();
					}
				});
				viewer.setComparator(comparator);
				// The comparator is locked while sorting by symbol, where A would come first. Its
				// label provider is then swapped for item names "2" and "1", and after a refresh B
				// comes first.
				comparator.setLocked(true);
				comparator.setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						return ((InspItem) element).getItemName();
					}
				});
				viewer.refresh();
				assertSame(b, viewer.getElementAt(0));
			} finally {
				shell.dispose();
			}
		});
	}

	/** Error, automatic and sharing marks of the cells, and the actions on a cell. */
	@Test
	void cellMarksAndCellActions() {
		GuiTest.run(() -> {
			Comp comp = new Comp("Comp");
			GroupItem group = new GroupItem("Tbl", "Table");
			group.setUI_Style(Types.GroupItemStyle.TABLE);
			for (int i = 0; i < 2; i++) {
				GroupItem row = new GroupItem("Row" + i, "Row " + i);
				StringItem name = new StringItem("Name" + i, "Name");
				// Row 0 gets the name "x", below the minimum length of 2, and an empty priority,
				// so it shows the automatic value 7; row 1 is valid. The pins differ per row
				// ("TPM" plus 1 - i): TPM1 in row 0 and TPM0 in row 1.
				name.setMinLength(2);
				name.setText(i == 0 ? "x" : "ok");
				IntegerItem prio = new IntegerItem("Prio" + i, "Prio");
				prio.setAutoSelectedText("7");
				prio.setText(i == 0 ? "" : "3");
				PeripheralItem pin = new PeripheralItem("Pin" + i, "Pin");
				pin.addDropDownValue("TPM0", "TPM0");
				pin.addDropDownValue("TPM1", "TPM1");
				pin.setText("TPM" + (1 - i));
				pin.setSharingAllowed(true);
				for (InspItem item : new InspItem[] {name, prio, pin}) {
					row.addItem(item);
				}
				group.addItem(row);
			}
			comp.getProperties().addItem(group);
			Shell shell = GuiTest.shell();
			try {
				MasterDetailEditor editor = (MasterDetailEditor) GuiTest.editor(shell, group);
				Table table = editor.masterTableViewer.getTable();
				TableItem first = table.getItem(0);
				// The invalid name cell has the error background and a red foreground, and only
				// row 0 of the index table carries an image.
				assertEquals(EditorsColorPreferences.getErrorBgRGB(), first.getBackground(0).getRGB());
				assertEquals(shell.getDisplay().getSystemColor(SWT.COLOR_RED), first.getForeground(0));
				assertNotNull(editor.indexTableViewer.getTable().getItem(0).getImage(0));
				assertNull(editor.indexTableViewer.getTable().getItem(1).getImage(0));
				// The automatic priority is shown as "7" in an italic font, and the pin cell
				// carries the sharing image because sharing is allowed.
				assertEquals("7", first.getText(1));
				assertTrue((first.getFont(1).getFontData()[0].getStyle() & SWT.ITALIC) != 0);
				assertNotNull(first.getImage(2));

				// A click on the sharing image turns sharing on.
				PeripheralItem pin = (PeripheralItem) comp.findBySymbol("Pin0");
				select(table, 0);
				Rectangle image = first.getImageBounds(2);
				// A left click (button 1) at the center of the pin cell's image bounds turns
				// sharing on.
				GuiTest.click(table, image.x + image.width / 2, image.y + image.height / 2, 1);
				assertTrue(pin.isSharingMode());

				// The popup menu acts on the cell right-clicked last.
				GuiTest.click(table, first.getBounds(1).x + 5, first.getBounds(1).y + 5, 3);
				item(menu(table, 0), "Disable Automatic").notifyListeners(SWT.Selection, new Event());
				GuiTest.settle();
				assertFalse(comp.findBySymbol("Prio0").isAutomaticValueAssigned());
				GuiTest.click(table, first.getBounds(2).x + 30, first.getBounds(2).y + 5, 3);
				item(menu(table, 0), "Disable sharing").notifyListeners(SWT.Selection, new Event());
				assertFalse(pin.isSharingMode());
				// "Set whole column" copies row 0's pin, TPM1, to row 1, which had TPM0.
				item(menu(table, 0), "Set whole column").notifyListeners(SWT.Selection, new Event());
				GuiTest.settle();
				assertEquals("TPM1", comp.findBySymbol("Pin1").getText());
			} finally {
				shell.dispose();
			}
		});
	}

	/** The n-th table below the root (on the Pins page: 0 and 1 the pin list's index and master). */
	private static Table table(Composite root, int n) {
		// Tables are counted in the order GuiTest.find returns them.
		return GuiTest.find(root, Table.class).get(n);
	}

	private static void header(TableColumn column) {
		// A Selection event on the column acts as a header click.
		column.notifyListeners(SWT.Selection, new Event());
		GuiTest.settle();
	}

	/** The first column's texts of the master, then the index table's texts. */
	private static List<String> texts(Table master, Table index) {
		List<String> texts = new ArrayList<String>();
		// The master's first-column texts come first, then the index table's, so one list shows
		// whether both tables have the same order.
		Arrays.stream(master.getItems()).forEach(item -> texts.add(item.getText(0)));
		Arrays.stream(index.getItems()).forEach(item -> texts.add(item.getText(0)));
		return texts;
	}

	/** Types the row count and presses Enter. */
	private static void count(MasterDetailEditor editor, String value) {
		editor.nbRows.setText(value);
		// Pressing Enter commits the typed count.
		GuiTest.key(editor.nbRows, '\r', 0, 0);
	}

	/** Opens the table's popup menu on the row, as a right click there does. */
	private static Menu menu(Table table, int row) {
		Rectangle bounds = table.getItem(row).getBounds();
		// MenuDetect gets display coordinates of a point inside the row. Show is sent next so that
		// the menu's show listeners update its items before they are read.
		Point point = table.toDisplay(bounds.x + 5, bounds.y + bounds.height / 2);
		Event detect = new Event();
		detect.x = point.x;
		detect.y = point.y;
		table.notifyListeners(SWT.MenuDetect, detect);
		table.getMenu().notifyListeners(SWT.Show, new Event());
		return table.getMenu();
	}

	/** The menu's item whose text starts with the label (an accelerator may follow). */
	private static MenuItem item(Menu menu, String label) {
		// findFirst().get() throws if no item starts with the label, so a missing menu entry fails
		// the test.
		return Arrays.stream(menu.getItems()).filter(i -> i.getText().startsWith(label)).findFirst().get();
	}

	private static void select(Table table, int row) {
		// setSelection alone sends no Selection event, so one is sent by hand for the editor to
		// follow the selection.
		table.setSelection(row);
		table.notifyListeners(SWT.Selection, new Event());
		GuiTest.pump();
	}
}
