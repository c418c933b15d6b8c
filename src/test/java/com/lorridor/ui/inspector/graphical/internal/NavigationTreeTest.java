/*
 * Checks the navigation tree of the graphical properties page on the example component. The tree's
 * top-level groups, error images and context-menu collapse and expand are checked first. Selecting
 * a node must narrow the panel, and focusProperty must select the node that holds the item. Hiding
 * the tree with "<<" must carry over to a page rebuilt for the same component, together with the
 * selection, scroll origin and sash weights. A second test checks that "Collapse all" after a node
 * selection falls back to the "All" page without reporting any status. The helpers find tree items
 * by text, depth-first, and run context-menu entries.
 */
package com.lorridor.ui.inspector.graphical.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.StringItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.graphical.pages.BaseGraphicalPropertiesPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.util.StatusHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class NavigationTreeTest {

	@Test
	void treeOfGroupsDrivesThePanel() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			try {
				// A group holding one string item is added inside the example's "Numbers" group;
				// the cast requires that group to be a GroupPred.
				Bean bean = ExampleComponent.create();
				GroupItem inPane = new GroupItem("InPane", "In pane");
				inPane.addItem(new StringItem("Inner", "Inner"));
				((GroupPred) bean.findBySymbol("Numbers")).addItem(inPane);
				BaseGraphicalPropertiesPage page = GuiTest.page(GuiTest.host(shell, bean), "Properties");
				Composite control = page.getPageControl();
				Tree tree = GuiTest.find(control, Tree.class).get(0);
				TreeItem all = tree.getItem(0);
				assertEquals("All", all.getText());
				List<String> groups = names(all.getItems());
				// The added group must be listed directly under "All", while the example's
				// "Integers" group must not appear there.
				assertTrue(groups.containsAll(List.of("Text values", "In pane", "Timer", "Pins")) && !groups.contains("Integers"), "the pane is flattened");
				assertNotNull(all.getImage());
				// The image comes from the group's items: "Text values" carries the error
				// decorator and "Files" has no image at all.
				assertEquals(SharedPEImages.getPEImage("decorators/error16.gif"), item(tree, "Text values").getImage());
				assertNull(item(tree, "Files").getImage());
				menu(tree, "Collapse all");
				assertFalse(all.getExpanded());
				menu(tree, "Expand all");
				// The parent of "Interrupt" is checked, so "Expand all" must also open nested
				// nodes, not only the first level.
				assertTrue(item(tree, "Interrupt").getParentItem().getExpanded());
				assertEquals(0, item(tree, "Channels").getItemCount(), "a table is a leaf");

				// SWT's setSelection sends no Selection event, so the listeners are notified by
				// hand and the queue is pumped before the panel is read.
				tree.setSelection(item(tree, "Files"));
				tree.notifyListeners(SWT.Selection, new Event());
				GuiTest.pump();
				List<String> texts = GuiTest.texts(control);
				// With only "Files" selected, its "main.c" value shows and the "Timer1" name field
				// of another group must be gone.
				assertTrue(texts.contains("main.c") && !texts.contains("Timer1"), "only the group's content");

				// focusProperty returns true when it found the item, and it moves the tree
				// selection to the node of the group that contains it.
				assertTrue(page.focusProperty(bean.findBySymbol("Handler")));
				assertEquals("Interrupt", tree.getSelection()[0].getText(), "a group node shown as a tab");
				assertTrue(page.focusProperty(bean.findBySymbol("Name")));
				assertEquals("Text values", tree.getSelection()[0].getText());
				// The focus only lands in the "Timer1" field after the pump, so the focused
				// control is read afterwards.
				GuiTest.pump();
				assertEquals("Timer1", ((Text) shell.getDisplay().getFocusControl()).getText());

				// Equal weights and a 900 by 400 shell force a vertical scroll bar; the Selection
				// event makes the ScrolledComposite take the bar's position 40 as its origin,
				// which is recorded.
				SashForm sash = GuiTest.find(control, SashForm.class).get(0);
				sash.setWeights(1, 1);
				shell.setSize(900, 400);
				shell.layout(true, true);
				ScrolledComposite scrolled = GuiTest.find(control, ScrolledComposite.class).get(0);
				scrolled.getVerticalBar().setSelection(40);
				scrolled.getVerticalBar().notifyListeners(SWT.Selection, new Event());
				int originY = scrolled.getOrigin().y;
				assertTrue(originY > 0);
				// "<<" maximizes the panel side of the sash, shows ">>" and stores false in the
				// navigationVisible preference.
				GuiTest.press(control, "<<");
				assertNotNull(sash.getMaximizedControl(), "the tree is hidden");
				assertTrue(GuiTest.button(control, ">>").isVisible());
				assertFalse(navigationVisible());

				// A new shell and page for the same bean must restore the hidden tree, the "Text
				// values" selection, the recorded origin and the 1:1 weights.
				shell.dispose();
				shell = GuiTest.shell();
				shell.setSize(900, 400);
				control = GuiTest.page(GuiTest.host(shell, bean), "Properties").getPageControl();
				sash = GuiTest.find(control, SashForm.class).get(0);
				assertNotNull(sash.getMaximizedControl(), "stays hidden");
				assertEquals("Text values", GuiTest.find(control, Tree.class).get(0).getSelection()[0].getText());
				assertEquals(originY, GuiTest.find(control, ScrolledComposite.class).get(0).getOrigin().y, "the component's scroll origin");
				assertEquals(sash.getWeights()[0], sash.getWeights()[1], "the sash weights of the component");
				// ">>" undoes the hiding: no control is maximized, the button hides and the
				// preference reads true again.
				GuiTest.press(control, ">>");
				assertNull(sash.getMaximizedControl());
				assertFalse(GuiTest.button(control, ">>").isVisible());
				assertTrue(navigationVisible());
			} finally {
				// `shell` is reassigned during the test, so this disposes whichever shell is
				// current.
				shell.dispose();
			}
		});
	}

	@Test
	void collapseAllAfterSelectingANodeShowsTheWholePage() {
		GuiTest.run(() -> {
			Shell shell = GuiTest.shell();
			// Any status that JFace would show is collected instead of displayed, and the previous
			// handler is put back in finally.
			List<IStatus> shown = new ArrayList<IStatus>();
			StatusHandler handler = Policy.getStatusHandler();
			Policy.setStatusHandler(new StatusHandler() {
				@Override
				public void show(IStatus status, String title) {
					shown.add(status);
				}
			});
			try {
				Composite control = GuiTest.page(GuiTest.host(shell, ExampleComponent.create()), "Pins").getPageControl();
				Tree tree = GuiTest.find(control, Tree.class).get(0);
				tree.setSelection(item(tree, "Channels"));
				tree.notifyListeners(SWT.Selection, new Event());
				GuiTest.pump();
				menu(tree, "Collapse all");
				// An empty list means collapsing the tree while "Channels" was selected reported
				// no error.
				assertEquals(List.of(), shown);
				assertEquals("All", tree.getSelection()[0].getText());
				// "3" and "PTA0" are values of the All page, so they show that the page was
				// rebuilt and bound to the component.
				assertTrue(GuiTest.texts(control).containsAll(List.of("3", "PTA0")), "the All page, bound");
			} finally {
				Policy.setStatusHandler(handler);
				shell.dispose();
			}
		});
	}

	private static boolean navigationVisible() {
		// Unset, the preference reads as true, so the tree counts as visible until "<<" stores
		// false.
		return InstanceScope.INSTANCE.getNode("com.freescale.lorridor.ui.inspector.graphical").getBoolean("navigationVisible", true);
	}

	private static List<String> names(TreeItem[] items) {
		return Arrays.stream(items).map(TreeItem::getText).collect(Collectors.toList());
	}

	private static TreeItem item(Tree tree, String text) {
		return item(tree.getItems(), text);
	}

	/**
	 * Pre-order search: the first item whose text matches wins, checking an item before its
	 * children; null comes back when nothing matches.
	 */
	private static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			TreeItem found = text.equals(item.getText()) ? item : item(item.getItems(), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the item of the tree's context menu. */
	private static void menu(Tree tree, String text) {
		GuiTest.menuItem(tree, text).notifyListeners(SWT.Selection, new Event());
		GuiTest.pump();
	}
}
