/*
 * Checks the standard inspector pages of a hosted component: the properties page with its group
 * panels and tabs that are built on first selection, the methods and events pages, and the page
 * filter for a standard events page. It then checks the build options and used resources pages of
 * a CPU. Each part hosts the component in a fresh shell, so the old shell is disposed before the
 * next one is made, and the finally clause disposes the last.
 */
package com.lorridor.ui.inspector.graphical.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.DestCompiler;
import com.lorridor.core.items.EventItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.example.InspectorExample;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.graphical.pages.BaseGraphicalPropertiesPage;
import com.lorridor.ui.inspector.ui.InspectorCustomPageDescriptor;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class InspectorGenericPropertiesPageTest {

	@Test
	void showsPropertiesGroupsAndLazyTabsRememberingTheSelectedOne() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			try {
				Bean bean = ExampleComponent.create();
				Composite control = GuiTest.page(GuiTest.host(shell, bean), "Properties").getPageControl();
				assertTrue(GuiTest.texts(control).contains("Timer1"), "the Name editor shows its value");
				assertTrue(labels(control).contains("Text values"), "a group is a titled panel");
				// The tabs start on Timer, and the Pins tab has no children until it is selected.
				CTabFolder tabs = GuiTest.find(control, CTabFolder.class).get(0);
				assertEquals("Timer", tabs.getSelection().getText());
				CTabItem pins = tabs.getItem(1);
				assertEquals(0, ((Composite) pins.getControl()).getChildren().length, "built when first selected");
				select(pins);
				assertTrue(((Composite) pins.getControl()).getChildren().length > 0);

				shell.dispose();
				shell = GuiTest.shell();
				// A new host of the same bean opens on Pins, the tab selected before, and the
				// Timer tab is not built.
				control = GuiTest.page(GuiTest.host(shell, bean), "Properties").getPageControl();
				tabs = GuiTest.find(control, CTabFolder.class).get(0);
				assertEquals("Pins", tabs.getSelection().getText(), "the selected tab is remembered");
				assertEquals(0, ((Composite) tabs.getItem(0).getControl()).getChildren().length);

				shell.dispose();
				shell = GuiTest.shell();
				bean = ExampleComponent.create();
				// An unsupported component's properties page shows a label saying it is not
				// supported.
				bean.setUnsupported(true);
				assertTrue(labels(GuiTest.page(GuiTest.host(shell, bean), "Properties").getPageControl()).contains("Component is not supported or installed ..."));
			} finally {
				shell.dispose();
			}
		});
	}

	@Test
	void otherStandardPagesByTheirFilter() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			try {
				Bean bean = ExampleComponent.create();
				// Renames the Properties page to Settings.
				bean.setOptionsEntryString("UI_PropertiesTabName", "Settings");
				GroupItem more = new GroupItem("More", "More");
				// Ten more events in one group; the events page still shows every event in a
				// single table of 12 rows, with 10 set as its number of rows displayed.
				for (int i = 0; i < 10; i++) {
					more.addItem(new EventItem("E" + i, "E" + i));
				}
				bean.getEvents().addItem(more);
				InspectorExample host = GuiTest.host(shell, bean);
				assertEquals(List.of("Timer", "Pins", "Settings", "Methods", "Events"), names(host));
				assertTrue(labels(GuiTest.page(host, "Methods").getPageControl()).contains("Disable"));
				InspectorGenericPropertiesPage events = (InspectorGenericPropertiesPage) GuiTest.page(host, "Events");
				InspItem[] top = events.getPropertiesList(bean).getChildren();
				GroupPred table = (GroupPred) top[top.length - 1];
				assertEquals(12, table.getChildren().size(), "all events in one table");
				assertEquals(10, table.getUI_TableNumRowsDisplayed());
				assertEquals(12, GuiTest.find(events.getPageControl(), Table.class).get(0).getItemCount());
				// an event is a bool group: its check cell toggles that event alone
				Table rows = GuiTest.find(events.getPageControl(), Table.class).get(1);
				Rectangle cell = rows.getItem(1).getBounds(0);
				GuiTest.click(rows, cell.x + cell.width / 2, cell.y + cell.height / 2, 1);
				assertEquals(List.of("Enabled", "Enabled"), List.of(table.getChildren().get(0).getText(), table.getChildren().get(1).getText()));

				// the standard page is filtered out while the new inspector is on, else this one
				InspectorCustomPageDescriptor standard = new InspectorCustomPageDescriptor();
				standard.setId("com.freescale.lorridor.inspector.page.events");
				standard.setPage(GuiTest.page(host, "Methods"));
				assertEquals(List.of(standard.getPage()), events.getPagesToFilter(List.of(standard), host));
				InspectorExample oldInspector = new InspectorExample(shell) {
					@Override
					public boolean isNewInspectorEnabled() {
						return false;
					}
				};
				assertEquals(List.of(events), events.getPagesToFilter(List.of(standard), oldInspector));
				assertEquals(List.of(events), events.getPagesToFilter(List.of(), host));
				shell.dispose();

				shell = GuiTest.shell();
				// A CPU with one used resource and a compiler with one option; the first edit box
				// on each page is an empty filter text.
				CPU cpu = new CPU("Cpu");
				cpu.getUsedResourcesList().addItem(text(new StringItem("Pin", "Pin"), "PTA1"));
				cpu.setDestCompiler(new DestCompiler(cpu, "GCC"));
				cpu.getDestCompiler().getProperties().addItem(text(new StringItem("Opt", "Optimize"), "-O2"));
				host = GuiTest.host(shell, cpu);
				assertEquals(List.of("", "-O2"), GuiTest.texts(GuiTest.page(host, "Build Options").getPageControl()), "filter text, option");
				assertEquals(List.of("", "PTA1"), GuiTest.texts(GuiTest.page(host, "Used").getPageControl()));
				cpu.setDestCompiler(null);
				assertFalse(GuiTest.page(host, "Build Options").showFor(cpu), "no compiler, no page");
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			} finally {
				shell.dispose();
			}
		});
	}

	/**
	 * Sets the text and returns the item, so it can be added in one expression.
	 */
	private static InspItem text(InspItem item, String text) {
		item.setText(text);
		return item;
	}

	/**
	 * Package-visible so the group pages test can reuse it.
	 */
	static List<String> names(InspectorExample host) {
		return host.pages.stream().map(BaseGraphicalPropertiesPage::getName).collect(Collectors.toList());
	}

	private static List<String> labels(Composite parent) {
		return GuiTest.find(parent, Label.class).stream().map(Label::getText).collect(Collectors.toList());
	}

	/** Selects the tab as a user's click does. */
	private static void select(CTabItem tab) {
		// Setting the selection in code sends no Selection event, so one is sent by hand with the
		// tab as its item; that event is what builds a lazy tab.
		tab.getParent().setSelection(tab);
		Event event = new Event();
		event.item = tab;
		tab.getParent().notifyListeners(SWT.Selection, event);
		GuiTest.pump();
	}
}
