/*
 * Checks that the group page provider makes one page for each symbol in the component's group-tabs
 * option that names a visible group, in the option's order. It also checks that hosted pages
 * follow later visibility changes, and that a page is rebuilt on the root group found anew by
 * symbol after a bean change.
 */
package com.lorridor.ui.inspector.graphical.internal;

import static com.lorridor.ui.inspector.graphical.internal.InspectorGenericPropertiesPageTest.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.example.InspectorExample;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.graphical.pages.BaseGraphicalPropertiesPage;
import com.lorridor.ui.inspector.ui.InspectorCustomPageDescriptor;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class GroupPropertiesPageProviderTest {

	@Test
	void onePagePerVisibleGroupFollowingItsRootGroup() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			try {
				Bean bean = ExampleComponent.create();
				// Nope matches no item and Texts is hidden, so only Timer and Pins give
				// descriptors, each with an id made of the page class name, a dot and the symbol.
				bean.setOptionsEntryString("UI_GraphicalInspectorGroupTabs", "Timer,Nope,Pins,Texts");
				bean.findBySymbol("Texts").setVisible(false);
				List<InspectorCustomPageDescriptor> descriptors = (List<InspectorCustomPageDescriptor>)
						new GroupPropertiesPageProvider().getCustomPageDescriptors(bean, null);
				assertEquals(List.of(GroupPropertiesPage.class.getName() + ".Timer", GroupPropertiesPage.class.getName() + ".Pins"),
						descriptors.stream().map(InspectorCustomPageDescriptor::getId).collect(Collectors.toList()),
						"unknown and hidden symbols give no page");

				InspectorExample host = GuiTest.host(shell, bean);
				// Group pages come before the standard pages.
				assertEquals(List.of("Timer", "Pins", "Properties", "Methods", "Events"), names(host));
				// Hiding a group after hosting drops its page once the UI work runs.
				bean.findBySymbol("Pins").setVisible(false);
				GuiTest.pump();
				assertEquals(List.of("Timer", "Properties", "Methods", "Events"), names(host), "reloaded without the hidden group");

				// the component replaces the root group by a new one of the same symbol
				shell.dispose();
				shell = GuiTest.shell();
				// A one-element array lets the anonymous bean see the replacement set later.
				InspItem[] replacement = {null};
				Bean comp = new Bean("Comp") {
					@Override
					public InspItem findBySymbol(String symbol) {
						return "Grp".equals(symbol) && replacement[0] != null ? replacement[0] : super.findBySymbol(symbol);
					}
				};
				comp.setOptionsEntryString("UI_GraphicalInspectorGroupTabs", "Grp");
				comp.getProperties().addItem(group("Old"));
				BaseGraphicalPropertiesPage page = GuiTest.host(shell, comp).pages.get(0);
				assertTrue(GuiTest.texts(page.getPageControl()).contains("Old"));
				replacement[0] = group("New");
				comp.getProperties().addItem(replacement[0]);
				// The bean change of type 2 makes the page look up Grp again, and it now finds the
				// new group.
				comp.fireBeanChanged(2);
				GuiTest.pump();
				assertTrue(GuiTest.texts(page.getPageControl()).contains("New"), "rebuilt on the new group");
			} finally {
				shell.dispose();
			}
		});
	}

	/**
	 * A Grp group with one string item whose text is the given value, so the page's edit boxes
	 * show which group it was built on.
	 */
	private static GroupItem group(String value) {
		GroupItem group = new GroupItem("Grp", "Group");
		StringItem item = new StringItem("Value" + value, "Value");
		item.setText(value);
		group.addItem(item);
		return group;
	}
}
