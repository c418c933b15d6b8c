/*
 * Tests the button editor for two kinds of item: a run action item and a string list item that is
 * bound to a contributed editor. Before the GUI runs, a test extension registry is loaded with one
 * property editor contribution, and after all tests the registry is reset. Clicking the action's
 * button fills the item's first extra value, and the test waits for that. Clicking the list's
 * button opens a dialog around ApplyRestoreEditor, which records each lifecycle call in a shared
 * list, so the order of create, input, restore or apply, and dispose can be checked for both
 * Cancel and OK.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridor.core.Bean;
import com.lorridor.core.Comp;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.IPropertyView;
import com.lorridor.ui.inspector.TestExtensionRegistry;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.ui.IInspectorGraphicalPropertyEditor;
import com.lorridor.ui.inspector.ui.IInspectorPropertyApplyRestore;
import com.lorridor.ui.inspector.views.geditors.CustomPropertyEditorExtension;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class RunXtrnDllGraficalEditorTest {

	/** A contributed editor that writes its line on apply; records its calls. */
	public static class ApplyRestoreEditor implements IInspectorGraphicalPropertyEditor, IInspectorPropertyApplyRestore {
		/**
		 * Static, so the calls of every editor instance the registry creates land in one list. The
		 * test clears it just before the presses whose calls it checks.
		 */
		static final List<String> calls = new ArrayList<String>();
		private IPropertyView view;
		public void createControl(Composite parent) { calls.add("create"); }
		public void setInput(IPropertyView property) { view = property; calls.add("input"); }
		public void refresh() {}
		public void dispose() { calls.add("dispose"); }
		/**
		 * Writes through the view received in setInput, so setInput has to come before apply.
		 */
		public void apply() { view.setExtraValue(new String[] {"applied"}); calls.add("apply"); }
		public void restore() { calls.add("restore"); }
	}

	/**
	 * Unloads the contributions after all tests so that later test classes see no registry.
	 */
	@AfterAll
	static void noRegistry() throws Exception {
		TestExtensionRegistry.use(null);
	}

	@Test
	void buttonRunsTheActionOrOpensTheContributedEditor() throws Exception {
		// The contribution's id is the editor id given to the lines item further down. The class
		// attribute names the nested editor so the registry can create it by name.
		TestExtensionRegistry.use("<plugin><extension point=\"" + CustomPropertyEditorExtension.EXTENSION_POINT_ID + "\">"
				+ "<propertyEditor id=\"test.applyRestore\" class=\"" + ApplyRestoreEditor.class.getName() + "\"/>"
				+ "</extension></plugin>");
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				InspItem action = bean.findBySymbol("Generate");
				action.setText("go");
				Button run = (Button) ((RunXtrnDllGraficalEditor) GuiTest.editor(shell, action)).getEditControl();
				assertEquals("Generate code", run.getText());
				GuiTest.click(run, false);
				// The action's result reaches extra value 0 only after the click, so the test
				// waits for it instead of checking at once.
				GuiTest.waitUntil(() -> action.getExtraValue(0) != null);
				assertEquals("go", action.getExtraValue(0));

				// A new component whose string list item selects the contributed editor through
				// its editor id.
				Comp comp = new Comp("Comp");
				StringListItem lines = new StringListItem("Lines", "Lines");
				lines.setEditorId("test.applyRestore");
				lines.setExtraValue(new String[] {"old"});
				comp.getProperties().addItem(lines);
				Button edit = (Button) ((RunXtrnDllGraficalEditor) GuiTest.editor(shell, lines)).getEditControl();
				assertEquals(Messages.RunXtrnDllGraficalEditor_Action, edit.getText());
				ApplyRestoreEditor.calls.clear();
				// Sets how the next dialog is closed, first with Cancel and then with OK. The
				// callback leaves the dialog alone because ApplyRestoreEditor puts nothing in it.
				GuiTest.answer("Cancel", dialog -> {});
				GuiTest.click(edit, false);
				assertArrayEquals(new String[] {"old"}, (String[]) lines.getExtraValue(0));
				GuiTest.answer("OK", dialog -> {});
				GuiTest.click(edit, false);
				assertArrayEquals(new String[] {"applied"}, (String[]) lines.getExtraValue(0));
				// Each press makes a fresh editor. Cancel leads to restore and OK leads to apply,
				// and both fall between input and dispose.
				assertEquals(List.of("create", "input", "restore", "dispose", "create", "input", "apply", "dispose"),
						ApplyRestoreEditor.calls);
			} finally {
				shell.dispose();
			}
		});
	}
}
