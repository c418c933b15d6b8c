/*
 * Checks when the graphical properties page rebuilds. It rebuilds on a column-count change, on
 * bean notifications with 4 but not 2, after a component finishes initializing, and only for its
 * current input. It also checks status and hints. The page status follows item errors, visibility
 * and the items level. Error images mark the tab and tree node, and HTML hints appear as styled
 * tooltips. A rebuild is detected by a previously found Text becoming disposed. The global column
 * count and items level are reset in finally blocks.
 */
package com.lorridor.ui.inspector.graphical.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.PEApplication;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.example.InspectorExample;
import com.lorridor.ui.inspector.graphical.GuiTest;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class BaseGraphicalPropertiesPageTest {

	@Test
	void columnsAndComponentChangesRebuildThePage() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			try {
				Bean bean = ExampleComponent.create();
				BaseGraphicalPropertiesPage page = GuiTest.page(GuiTest.host(shell, bean), "Properties");
				Text name = text(page, "Timer1");
				// In one column the name field and the "0.5" field sit on different rows, so their
				// display-space tops differ.
				assertNotEquals(name.toDisplay(0, 0).y, text(page, "0.5").toDisplay(0, 0).y, "one column");
				// Notifying with 2 must leave the existing Text alive, while notifying with 4
				// disposes it, which shows the page was rebuilt.
				bean.fireBeanChanged(2);
				GuiTest.pump();
				assertFalse(name.isDisposed(), "a property change rebuilds only when the panel asks");
				bean.fireBeanChanged(4);
				GuiTest.pump();
				assertTrue(name.isDisposed(), "a structure change rebuilds");

				// The column setting is global and rebuilds an open page; both fields then share a
				// row, so their tops are equal.
				PEApplication.setGraphicalInspectorColumns(2);
				GuiTest.pump();
				assertEquals(text(page, "Timer1").toDisplay(0, 0).y, text(page, "0.5").toDisplay(0, 0).y, "two columns");
				shell.dispose();

				shell = GuiTest.shell();
				bean = ExampleComponent.create();
				// A bean not ready to edit gets a page showing only the waiting label.
				bean.setReadyToEdit(false);
				page = GuiTest.page(GuiTest.host(shell, bean), "Properties");
				Label wait = GuiTest.find(page.getPageControl(), Label.class).get(0);
				assertEquals("Component is being initialized...", wait.getText());
				// Repeating false must not rebuild; only the switch to true disposes the label and
				// builds the properties, including the "Timer1" field.
				bean.setReadyToEdit(false);
				GuiTest.pump();
				assertFalse(wait.isDisposed(), "no rebuild while the component is not ready");
				bean.setReadyToEdit(true);
				GuiTest.pump();
				assertTrue(wait.isDisposed());
				text(page, "Timer1");
			} finally {
				PEApplication.setGraphicalInspectorColumns(1);
				shell.dispose();
			}
		});
	}

	@Test
	void aNewInputIsShownAndOnlyItRebuildsThePage() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			try {
				Bean first = ExampleComponent.create();
				BaseGraphicalPropertiesPage page = GuiTest.page(GuiTest.host(shell, first), "Properties");
				Bean second = ExampleComponent.create();
				second.findBySymbol("Name").setText("Timer2");
				// showFor accepts a second example bean; setInput then shows it, and only this
				// bean's notifications may rebuild the page.
				assertTrue(page.showFor(second));
				page.setInput(second);
				Text name = text(page, "Timer2");
				first.fireBeanChanged(4);
				GuiTest.pump();
				assertFalse(name.isDisposed(), "the previous component no longer rebuilds the page");

				// Going back with setInput alone (no showFor) must also move the listening: the
				// page ignores the second bean and rebuilds on the first.
				page.setInput(first);
				name = text(page, "Timer1");
				second.fireBeanChanged(4);
				GuiTest.pump();
				assertFalse(name.isDisposed(), "nor after setInput alone");
				first.fireBeanChanged(4);
				GuiTest.pump();
				assertTrue(name.isDisposed());
			} finally {
				shell.dispose();
			}
		});
	}

	@Test
	void statusFollowsErrorsAndHintsAreHtmlTooltips() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			try {
				Bean bean = ExampleComponent.create();
				bean.findBySymbol("Name").setItemHint("The <b>name</b>");
				bean.findBySymbol("Pins").setItemHint("Pin <i>settings</i>");
				InspectorExample host = GuiTest.host(shell, bean);
				BaseGraphicalPropertiesPage page = GuiTest.page(host, "Properties");
				InspItem prefix = bean.findBySymbol("Prefix");
				// The page is in error at first and "abc" in Prefix clears it. The overview page
				// at index 0 stays OK, as it counts only its own items.
				assertEquals(IStatus.ERROR, page.getStatus().getSeverity());
				assertEquals(IStatus.OK, host.pages.get(0).getStatus().getSeverity(), "a group page counts only its own items");
				prefix.setText("abc");
				assertEquals(IStatus.OK, page.getStatus().getSeverity());
				// Emptying Prefix again while hiding it keeps OK. Raising the items level to 3
				// brings the error back even though the item is hidden.
				prefix.setText("");
				prefix.setVisible(false);
				assertEquals(IStatus.OK, page.getStatus().getSeverity(), "a hidden error");
				PEApplication.setItemsLevel((byte) 3);
				assertEquals(IStatus.ERROR, page.getStatus().getSeverity(), "at items level 3 every error counts");
				PEApplication.setItemsLevel((byte) 2);
				GuiTest.pump();

				Composite control = page.getPageControl();
				// The tab at index 1 is "Pins". It and its tree node start without images, which
				// shows that the Pins group has no error yet.
				CTabItem pins = GuiTest.find(control, CTabFolder.class).get(0).getItem(1);
				TreeItem pinsNode = Arrays.stream(GuiTest.find(control, Tree.class).get(0).getItem(0).getItems())
						.filter(i -> i.getText().equals("Pins")).findFirst().get();
				assertNull(pins.getImage());
				assertNull(pinsNode.getImage());
				((StringItem) bean.findBySymbol("ChannelName0")).setMinLength(1);
				bean.findBySymbol("ChannelName0").setText("");
				GuiTest.settle();
				assertEquals(SharedPEImages.getPEImage("decorators/error.gif"), pins.getImage());
				assertEquals(SharedPEImages.getPEImage("decorators/error16.gif"), pinsNode.getImage());

				Label name = GuiTest.find(control, Label.class).stream().filter(l -> l.getText().equals("Name")).findFirst().get();
				// The markup is dropped from the shown text: "The <b>name</b>" comes out as "The
				// name", and hover also checks the styling is present.
				assertEquals("The name", hover(name, 2, 2));
				Rectangle tab = pins.getBounds();
				// The tab and the tree node are hovered just inside their bounds, and both show
				// the Pins group's hint.
				assertEquals("Pin settings", hover(pins.getParent(), tab.x + tab.width / 2, tab.y + 4));
				Rectangle node = pinsNode.getBounds();
				assertEquals("Pin settings", hover(pinsNode.getParent(), node.x + 4, node.y + 4));
			} finally {
				PEApplication.setItemsLevel((byte) 2);
				shell.dispose();
			}
		});
	}

	/** The text of the tooltip the control shows when the mouse rests at the point; bold or italic parts must be styled. */
	private static String hover(Control control, int x, int y) {
		// The event carries the hover point in control coordinates. After the pump the function
		// scans the shell's child shells for a visible one holding a StyledText. It returns null
		// if no tooltip shell appeared.
		Event event = new Event();
		event.x = x;
		event.y = y;
		control.notifyListeners(SWT.MouseHover, event);
		GuiTest.pump();
		for (Shell tip : control.getShell().getShells()) {
			List<StyledText> texts = GuiTest.find(tip, StyledText.class);
			if (tip.isVisible() && !texts.isEmpty()) {
				assertTrue(texts.get(0).getStyleRanges().length > 0, "HTML formatted");
				return texts.get(0).getText();
			}
		}
		return null;
	}

	private static Text text(BaseGraphicalPropertiesPage page, String value) {
		return GuiTest.text(page.getPageControl(), value);
	}
}
