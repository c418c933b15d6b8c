package com.lorridor.ui.inspector.graphical;

import com.lorridor.core.Comp;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.example.InspectorExample;
import com.lorridor.ui.inspector.graphical.pages.BaseGraphicalPropertiesPage;
import com.lorridor.ui.inspector.graphical.swt.editors.ISWTPropertyEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.SWTRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * What the UI tests share: the one Display of the JVM with the host's set-up (as the example host
 * does it), a shell per test, editors made through SWTRenderer, and widget look-ups.
 */
public final class GuiTest {
	private static boolean hostSetUp;

	private GuiTest() {}

	/** Runs the test body on the Display's thread inside the default data-binding Realm. */
	public static void run(Runnable body) {
		Display display = Display.getDefault();
		if (!hostSetUp) {
			InspectorExample.setUpWorkbenchPreferences();
			hostSetUp = true;
		}
		Realm.runWithDefault(DisplayRealm.getRealm(display), body);
	}

	/** A new open shell with a fill layout; the test disposes it. */
	public static Shell shell() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(900, 700);
		shell.open();
		return shell;
	}

	/** The example host showing the component's pages in the shell. */
	public static InspectorExample host(Shell shell, Comp component) {
		try {
			InspectorExample host = new InspectorExample(shell);
			host.setComponent(component);
			shell.layout(true, true);
			pump();
			return host;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The host's page of that name, its tab selected. */
	public static BaseGraphicalPropertiesPage page(InspectorExample host, String name) {
		BaseGraphicalPropertiesPage page = host.pages.stream().filter(p -> p.getName().equals(name)).findFirst().get();
		host.folder.setSelection(host.pages.indexOf(page));
		pump();
		return page;
	}

	/** The item's editor, made by SWTRenderer with PropertyEditorMapping as a page makes it. */
	public static ISWTPropertyEditor editor(Shell shell, InspItem item) {
		Composite panel = new Composite(shell, 0);
		panel.setLayout(new GridLayout(SWTRenderer.getLayoutTotalColumnCount(), false));
		ISWTPropertyEditor editor = (ISWTPropertyEditor) new SWTRenderer().createEditor(panel, item,
				new PropertyProvider(item.getList()), null, null);
		shell.layout(true, true);
		pump();
		return editor;
	}

	/** Lets the pending UI work run. */
	public static void pump() {
		Display display = Display.getDefault();
		for (int i = 0; i < 3; i++) {
			while (display.readAndDispatch()) {
				// run pending UI work
			}
		}
	}

	/**
	 * Runs the event loop until the condition holds (delayed bindings, jobs), at most 5 seconds;
	 * returns the condition.
	 */
	public static boolean waitUntil(BooleanSupplier condition) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}

	/**
	 * The item of that text in the control's popup menu, filled as a right click fills it (the
	 * menu is not opened); null when the menu has no such item. Select it with
	 * notifyListeners(SWT.Selection, new Event()).
	 */
	public static MenuItem menuItem(Control control, String text) {
		Menu menu = control.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		return null;
	}

	/** All controls of that class below the parent, in tree order. */
	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}
}
