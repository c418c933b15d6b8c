/*
 * Checks in a live SWT shell that group items show and enable their children according to the
 * group's value. It uses the example bean's Timer tab, with a boolean group, an enum group chosen
 * by radios and a label item, and then a four-valued enum group built by hand and chosen through
 * an instant search list. Each step changes either a widget or an item and then pumps or waits on
 * the display before asserting, because the swap of shown children lands only after later display
 * events.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.Comp;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.example.InspectorExample;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.swt.widgets.InstantSearchList;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class GroupGraphicalEditorTest {

	@Test
	void groupValuesEnableAndShowTheirChildrenAndLabelItemsShowNoEditor() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				InspectorExample host = GuiTest.host(shell, bean);
				// The Timer tab: the Interrupt bool group, the Clock enum group, Ticks as a label.
				CTabItem tab = host.folder.getItems()[0];
				assertEquals("Timer", tab.getText());
				// The tab's control is the page composite, and every widget lookup below searches
				// only inside it.
				Composite page = (Composite) tab.getControl();
				assertTrue(GuiTest.texts(page).contains("Timer1_OnInterrupt"));
				Button interrupt = GuiTest.button(page, "Interrupt");
				assertTrue(interrupt.getSelection());
				assertTrue(GuiTest.text(page, "Timer1_OnInterrupt").getEditable());
				// Unchecking the box writes "Disabled" to the Interrupt item and makes the child's
				// text read-only; setting the item back to "Enabled" then drives both widgets the
				// other way, which needs a pump first.
				GuiTest.click(interrupt, false);
				assertEquals("Disabled", bean.findBySymbol("Interrupt").getText());
				assertFalse(GuiTest.text(page, "Timer1_OnInterrupt").getEditable());
				bean.findBySymbol("Interrupt").setText("Enabled");
				GuiTest.pump();
				assertTrue(interrupt.getSelection());
				assertTrue(GuiTest.text(page, "Timer1_OnInterrupt").getEditable());

				// Before the switch, the Internal clock's child shows "1" and External's child
				// value "PTA1" is not on the page at all.
				assertTrue(GuiTest.texts(page).contains("1"));
				assertFalse(GuiTest.texts(page).contains("PTA1"));
				GuiTest.click(GuiTest.button(page, "External"), true);
				// The radio that loses the selection is notified too, here after the chosen one.
				GuiTest.click(GuiTest.button(page, "Internal"), false);
				assertEquals("External", bean.findBySymbol("Clock").getText());
				// The item takes "External" at once, but the children are swapped only later, so
				// the test waits for "PTA1" instead of asserting straight away.
				assertTrue(GuiTest.waitUntil(() -> GuiTest.texts(page).contains("PTA1")));
				assertFalse(GuiTest.texts(page).contains("1"));

				// Ticks' value 480 must not appear among GuiTest.texts, only as a CLabel's text,
				// so the label item gets no edit field.
				assertFalse(GuiTest.texts(page).contains("480"));
				assertTrue(GuiTest.find(page, CLabel.class).stream().anyMatch(label -> "480".equals(label.getText())));
			} finally {
				shell.dispose();
			}

			// More than three values are chosen in an instant search list.
			Comp comp = new Comp("Comp");
			EnumGroupItem source = new EnumGroupItem("Source", "Source");
			comp.getProperties().addItem(source);
			// Each value gets its own child whose text is "of " plus the value, so the shown child
			// tells which value is active.
			for (String value : new String[] { "A", "B", "C", "D" }) {
				source.addDropDownValue(value, value);
				StringItem child = new StringItem("Value" + value, "Value " + value);
				source.addItem(value, child);
				child.setText("of " + value);
			}
			// Selecting A before hosting makes "of A" the first child shown.
			source.setText("A");
			Shell other = GuiTest.shell();
			try {
				GuiTest.host(other, comp);
				assertTrue(GuiTest.texts(other).contains("of A"));
				// The first Text inside the first InstantSearchList is its search field.
				Text choice = GuiTest.find(GuiTest.find(other, InstantSearchList.class).get(0), Text.class).get(0);
				// Setting the field's text and pumping is enough for the item to take "C"; no
				// Enter is sent.
				choice.setText("C");
				GuiTest.pump();
				assertEquals("C", source.getText());
				// As with the radios, the child for C replaces the one for A only after later
				// display events.
				assertTrue(GuiTest.waitUntil(() -> GuiTest.texts(other).contains("of C")));
				assertFalse(GuiTest.texts(other).contains("of A"));
			} finally {
				other.dispose();
			}
		});
	}
}
