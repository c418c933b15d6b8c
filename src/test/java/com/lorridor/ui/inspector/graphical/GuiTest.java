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
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * What the UI tests share: the one Display of the JVM with the host's set-up (as the example host
 * does it), a shell per test, editors made through SWTRenderer, a user's actions, waiting for the
 * UI, and widget look-ups.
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

	/** Runs the UI until no event and no job is left (item changes reach the tables in UI jobs), at most 5 seconds. */
	public static void settle() {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 5000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			if (display.readAndDispatch()) {
				quiet = 0;
				continue;
			}
			quiet = Job.getJobManager().isIdle() ? quiet + 1 : 0;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Answers the next modal JFace dialog: lets the action fill it, then presses its button.
	 * Call it before the action that opens the dialog.
	 * @return the dialog's labels, filled once the dialog was answered
	 */
	public static StringBuilder answer(String button, Consumer<Shell> action) {
		StringBuilder labels = new StringBuilder();
		Display display = Display.getDefault();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (dialog.isVisible() && dialog.getData() instanceof Window) {
						action.accept(dialog);
						find(dialog, Label.class).forEach(label -> labels.append(label.getText()).append('\n'));
						press(dialog, button);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		return labels;
	}

	/** Sets the button's selection (push buttons have none) and sends the Selection event, as a click does. */
	public static void click(Button button, boolean selected) {
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
		pump();
	}

	/** Clicks the table at that point with that mouse button, as a user does, then settles. */
	public static void click(Table table, int x, int y, int button) {
		Event click = new Event();
		click.x = x;
		click.y = y;
		click.button = button;
		table.notifyListeners(SWT.MouseDown, click);
		table.notifyListeners(SWT.MouseUp, click);
		settle();
	}

	/** Clicks the push button of that text below the parent. */
	public static void press(Composite parent, String text) {
		click(button(parent, text), false);
	}

	/** Types the text into the box and presses Enter. */
	public static void type(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.DefaultSelection, new Event());
		pump();
	}

	/** Sends a key press to the control, then settles. */
	public static void key(Control control, char character, int keyCode, int stateMask) {
		Event key = new Event();
		key.character = character;
		key.keyCode = keyCode;
		key.stateMask = stateMask;
		control.notifyListeners(SWT.KeyDown, key);
		settle();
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

	/** The first button below the parent with that text; fails when there is none. */
	public static Button button(Composite parent, String text) {
		return find(parent, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** The first edit box below the parent that shows the value; fails when there is none. */
	public static Text text(Composite parent, String value) {
		return find(parent, Text.class).stream().filter(t -> value.equals(t.getText())).findFirst().get();
	}

	/** The values of all edit boxes below the parent, in tree order. */
	public static List<String> texts(Composite parent) {
		return find(parent, Text.class).stream().map(Text::getText).collect(Collectors.toList());
	}
}
