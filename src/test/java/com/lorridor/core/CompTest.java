/*
 * Exercises Comp's item tree: list rows created and reshaped through ListItem and Comp, flattened
 * views under filters, and the change events that items and beans report. Each test builds a fresh
 * Comp or Bean, adds items under getProperties(), changes them through setText and the Comp
 * methods, and then checks symbols, counts, return codes or recorded events. The newList helper
 * must run before any row operation, because rows are copies of the template it sets and the
 * limits it applies bound every later resize.
 */
package com.lorridor.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.IInspItemChangeListener;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.ListItemFromFile;
import com.lorridor.core.items.StringItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CompTest {

	/**
	 * Gives the list a row template of one group holding a NAME string, so every row made by
	 * setText or insertItem carries its own NAME child; a max of -1 is passed where no upper limit
	 * is wanted.
	 */
	private static ListItem newList(Comp comp, ListItem list, int min, int max) {
		GroupItem row = new GroupItem("ROW", "Row");
		row.addItem(new StringItem("NAME", "Name"));
		list.setRowTemplate(row);
		list.setItemsLimits(min, max);
		comp.getProperties().addItem(list);
		return list;
	}

	private static List<String> symbols(List<InspItem> items) {
		List<String> result = new ArrayList<String>();
		for (InspItem item : items) {
			result.add(item.getSymbol());
		}
		return result;
	}

	@Test
	void listRowsGrowShrinkInsertMoveAndRemoveWithinLimits() {
		Comp comp = new Comp("comp");
		ListItem list = newList(comp, new ListItem("L", "List"), 1, 3);
		// Rows get the template symbol plus an index suffix, here ROW_0 and ROW_1.
		list.setText("2");
		assertEquals(Arrays.asList("ROW_0", "ROW_1"), symbols(list.getChildren()));
		// The child is found by its suffixed symbol NAME_1, while getSymbolForSave still gives the
		// plain template symbol.
		InspItem name = comp.findBySymbol("NAME_1");
		assertSame(list.getChildren().get(1), name.getParent());
		assertEquals("NAME", name.getSymbolForSave());
		assertSame(comp, name.getCompOwner());
		// Five rows exceed the max of 3, so the count is clamped and the text reads "3".
		list.setText("5");
		assertEquals("3", list.getText());
		// Inserting into a full list returns 1 and adds nothing; after shrinking to one row it
		// returns 0, and the new row is ROW_3 rather than reusing ROW_1 or ROW_2.
		assertEquals(1, comp.insertItem("L", 0));
		list.setText("1");
		assertEquals(0, comp.insertItem("L", 0));
		assertEquals(Arrays.asList("ROW_3", "ROW_0"), symbols(list.getChildren()));
		assertEquals(0, comp.moveItemInList("L", 0, 1));
		assertEquals(Arrays.asList("ROW_0", "ROW_3"), symbols(list.getChildren()));
		// With two rows, index 2 is out of range, so the move returns -1.
		assertEquals(-1, comp.moveItemInList("L", 0, 2));
		// The first call removes ROW_0; the second would drop below the min of 1 and is refused,
		// leaving ROW_3.
		comp.removeItemFromList("L", 0);
		comp.removeItemFromList("L", 0);
		assertEquals(Arrays.asList("ROW_3"), symbols(list.getChildren()));
		// Once reordering is disabled, the move returns 1 even with two rows present.
		list.setItemsReorderingEnabled(false);
		comp.insertItem("L", 1);
		assertEquals(1, comp.moveItemInList("L", 0, 1));

		ListItemFromFile fileList = (ListItemFromFile) newList(comp, new ListItemFromFile("F", "From file"), 1, -1);
		fileList.setText("1");
		// Turning off min protection lets the removal go below the min of 1, so the count becomes
		// 0.
		fileList.setMinItemsProtected(false);
		comp.removeItemFromList("F", 0);
		assertEquals("0", fileList.getText());
		assertEquals(-1, comp.insertItem("NOLIST", 0));
	}

	@Test
	void flatAndErrorChildrenFollowTheFilters() {
		Comp comp = new Comp("comp");
		GroupItem group = new GroupItem("G", "Group");
		IntegerItem visibleError = new IntegerItem("E1", "Visible error");
		IntegerItem hiddenError = new IntegerItem("E2", "Hidden error");
		BoolGroupItem offGroup = new BoolGroupItem("BG", "Off group");
		IntegerItem disabledError = new IntegerItem("E3", "Disabled error");
		group.addItem(visibleError);
		group.addItem(hiddenError);
		offGroup.addItem(disabledError);
		comp.getProperties().addItem(group);
		comp.getProperties().addItem(offGroup);
		offGroup.setText("false");
		for (IntegerItem item : new IntegerItem[] {visibleError, hiddenError, disabledError}) {
			item.setText("-1");
		}
		hiddenError.setVisible(false);

		// The second argument true leaves out the children of the BoolGroup switched off above, so
		// disabledError drops out; both error filters also skip it.
		InspList list = comp.getProperties();
		assertEquals(Arrays.asList(group, visibleError, hiddenError, offGroup, disabledError), list.getChildrenFlat(null, false));
		assertEquals(Arrays.asList(group, visibleError, hiddenError, offGroup), list.getChildrenFlat(null, true));
		assertEquals(Arrays.asList(visibleError, hiddenError), list.getChildrenFlat(new InspList.FilterErrorItemsDebug(), false));
		assertEquals(Arrays.asList(visibleError), list.getChildrenFlat(new InspList.FilterErrorVisibleItems(), true));
		// Only the visible, enabled item still failing validation counts as an error child;
		// setting it to 1 clears the list.
		assertEquals(Arrays.asList(visibleError), list.getErrorChildren());
		visibleError.setText("1");
		assertTrue(list.getErrorChildren().isEmpty());
	}

	@Test
	void listenersGetTheChangeTypes() {
		Bean bean = new Bean("bean");
		GroupItem group = new GroupItem("G", "Group");
		StringItem item = new StringItem("S", "String");
		group.addItem(item);
		EnumGroupItem enumGroup = new EnumGroupItem("EG", "Enum group");
		bean.getProperties().addItem(group);
		bean.getProperties().addItem(enumGroup);
		ListItem list = newList(bean, new ListItem("L", "List"), 0, -1);
		List<Integer> beanChanges = new ArrayList<Integer>();
		List<String> itemChanges = new ArrayList<String>();
		IPEBeanEventsListener beanListener = (component, type) -> {
			assertSame(bean, component);
			beanChanges.add(type);
		};
		bean.addListener(beanListener);
		// The group listener also hears its child S, so changes are reported by the child's
		// symbol.
		group.addListener((type, source, data) -> itemChanges.add(type + ":" + source.getSymbol()), IInspItemChangeListener.VALUE_CHANGED);
		list.addListener((type, source, data) -> itemChanges.add(type + ":" + source.getSymbol()), IInspItemChangeListener.STRUCTURE_CHANGED);

		item.setText("a");
		item.setItemEnabled(false);
		list.setText("1");
		list.getChildren().get(0).getChildren().get(0).setText("x");
		enumGroup.setText("A");
		bean.delete();
		bean.removeListener(beanListener);
		item.setText("c");

		// Bean events in order: value a, disabling, row creation, row value x, enum selection,
		// delete; the last text change is missing because the bean listener was removed just
		// before it.
		assertEquals(Arrays.asList(2, 2, 4, 2, 4, 3), beanChanges);
		// The second 1:S comes from setItemEnabled, the x change inside the list row is not a
		// structure change, and item listeners stay active after the bean listener is removed.
		assertEquals(Arrays.asList("1:S", "1:S", "2:L", "1:S"), itemChanges);
	}
}
