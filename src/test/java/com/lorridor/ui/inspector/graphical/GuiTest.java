package com.lorridor.ui.inspector.graphical;

import com.lorridor.core.Comp;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.example.InspectorExample;
import com.lorridor.ui.inspector.graphical.swt.editors.ISWTPropertyEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.SWTRenderer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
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
