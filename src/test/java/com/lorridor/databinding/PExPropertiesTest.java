/*
 * Checks that observables made by PExProperties on a component's items track those items both
 * ways. The first realm block observes an item's value, its enablement and its automatic value,
 * then two values of the same row symbol. The second block checks that a change made on another
 * thread, or in the background, reaches the observable only after the display runs its queued
 * work. One list collects the new values from every listener across both blocks, so the final
 * assertions also count changes from the first block.
 */
package com.lorridor.databinding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Comp;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.databinding.util.ItemValueConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class PExPropertiesTest {

	@Test
	void observableAndItemFollowEachOther() {
		Display display = Display.getDefault();
		Comp comp = new Comp("comp");
		StringItem item = new StringItem("S", "String");
		IntegerItem integer = new IntegerItem("I", "Integer");
		ListItem list = new ListItem("L", "List");
		list.setRowTemplate(new GroupItem("ROW", "Row"));
		comp.getProperties().addItem(item);
		comp.getProperties().addItem(integer);
		comp.getProperties().addItem(list);
		list.setText("2");
		List<Object> changes = new ArrayList<Object>();
		// Every observable below is created with the display's realm as the default realm for the
		// block.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			IObservableValue value = PExProperties.value("S", new ItemValueConverter(), true).observe(comp);
			value.addValueChangeListener(event -> changes.add(event.diff.getNewValue()));
			assertEquals(String.class, value.getValueType());
			value.setValue("x");
			assertEquals("x", item.getText());
			item.setText("y");
			assertEquals("y", value.getValue());

			IObservableValue editable = PExProperties.enabled("S").observe(comp);
			editable.addValueChangeListener(event -> changes.add(event.diff.getNewValue()));
			// Making the item read-only is what adds false to the list; writing true through the
			// observable below leaves the item read-only.
			item.setReadOnly(true);
			editable.setValue(Boolean.TRUE);
			assertTrue(item.isReadOnly());

			// With an automatic text of 5 set, setting the automatic flag to true copies that text
			// into the item.
			integer.setAutoSelectedText("5");
			IObservableValue automatic = PExProperties.automaticValue("I").observe(comp);
			automatic.setValue(Boolean.TRUE);
			assertEquals("5", integer.getText());

			// A followed symbol whose row is gone keeps its last value, as a kept item does.
			IObservableValue followed = PExProperties.value("ROW_1", new ItemValueConverter(), true).observe(comp);
			// The same symbol, observed with the last flag false.
			IObservableValue kept = PExProperties.value("ROW_1", new ItemValueConverter(), false).observe(comp);
			// Both observables read an empty string once the list drops from two rows to one.
			list.setText("1");
			assertEquals("", followed.getValue());
			assertEquals("", kept.getValue());

			// Once disposed, the observable no longer hears the item, so z never reaches the list
			// of changes.
			value.dispose();
			item.setText("z");
		});
		// Changes made in another thread, or in the background, reach the observable in its realm.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			IObservableValue value = PExProperties.value("S", new ItemValueConverter(), true).observe(comp);
			value.addValueChangeListener(event -> changes.add(event.diff.getNewValue()));
			List<Integer> beanChanges = new ArrayList<Integer>();
			comp.addListener((component, type) -> beanChanges.add(type));
			Thread thread = new Thread(() -> item.setText("other thread"));
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// The other thread's change is not in the list yet; it arrives only when the display
			// runs its queued work below.
			assertEquals(Arrays.asList("x", "y", false), changes);
			dispatchAll(display);
			// After two background writes the item's text is already b2, yet only one bean change
			// of type 2 is recorded so far, and the observable later sees b2 but never b1.
			item.setTextOnBackground("b1");
			item.setTextOnBackground("b2");
			assertEquals("b2", item.getText());
			assertEquals(Arrays.asList(2), beanChanges);
			// Dispatching adds a second bean change and delivers other thread and b2 to the
			// observable.
			dispatchAll(display);
			assertEquals(Arrays.asList(2, 2), beanChanges);
			assertEquals(Arrays.asList("x", "y", false, "other thread", "b2"), changes);
		});
	}

	/**
	 * readAndDispatch returns false once no event or queued runnable is left, which ends the loop.
	 */
	private static void dispatchAll(Display display) {
		while (display.readAndDispatch()) {
			// runs the pending asynchronous runnables
		}
	}
}
