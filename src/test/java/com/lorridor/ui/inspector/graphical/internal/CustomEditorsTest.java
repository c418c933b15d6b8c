/*
 * Checks that editors contributed through the test extension registry replace the editor
 * SWTRenderer would otherwise pick for an item. The test registers a graphical editor and two
 * property editors by id, then builds each item's editor in a fresh panel of one shell and checks
 * the class it gets. For a hosted property editor it also follows the label that editor shows as
 * the item's lines change.
 */
package com.lorridor.ui.inspector.graphical.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridor.core.Comp;
import com.lorridor.core.items.StringItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.ui.inspector.IPropertyView;
import com.lorridor.ui.inspector.TestExtensionRegistry;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.graphical.swt.editors.LegacyInspectorGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.StringGraphicalEditor;
import com.lorridor.ui.inspector.ui.IInspectorGraphicalPropertyEditor;
import com.lorridor.ui.inspector.views.geditors.CustomPropertyEditorExtension;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class CustomEditorsTest {

	/**
	 * A subclass with no changes, so its class alone shows which editor was chosen.
	 */
	public static class GraphicalEditor extends StringGraphicalEditor {
	}

	/** Shows the lines of its property in a label, refreshed on request; the last label made is kept. */
	public static class PropertyEditor implements IInspectorGraphicalPropertyEditor {
		static Label label;
		private IPropertyView view;
		public void createControl(Composite parent) { label = new Label(parent, SWT.NONE); }
		public void setInput(IPropertyView property) { view = property; refresh(); }
		/**
		 * Casts the view's value to a string array and joins it with commas, so {a, b} shows as
		 * a,b.
		 */
		public void refresh() { label.setText(String.join(",", (String[]) view.getExtraValue())); }
		public void dispose() {}
	}

	@AfterAll
	static void noRegistry() throws Exception {
		// Resets the platform registry to none, so later tests do not see these contributions.
		TestExtensionRegistry.use(null);
	}

	@Test
	void contributedEditorsReplaceTheMappedOne() throws Exception {
		// The class attribute and the end of the element, shared by both property editors.
		String propertyEditor = "class=\"" + PropertyEditor.class.getName() + "\"/>";
		TestExtensionRegistry.use("<plugin>"
				+ "<extension point=\"" + CustomGraphicalEditorExtension.EXTENSION_POINT_ID + "\">"
				+ "<graphicalEditor id=\"test.graphical\" class=\"" + GraphicalEditor.class.getName() + "\"/></extension>"
				+ "<extension point=\"" + CustomPropertyEditorExtension.EXTENSION_POINT_ID + "\">"
				+ "<propertyEditor id=\"test.graphical\" " + propertyEditor
				+ "<propertyEditor id=\"test.legacy\" " + propertyEditor + "</extension></plugin>");
		GuiTest.run(() -> {
			Comp comp = new Comp("Comp");
			StringItem text = new StringItem("Text", "Text");
			StringListItem lines = new StringListItem("Lines", "Lines");
			lines.setExtraValue(new String[] {"a", "b"});
			comp.getProperties().addItem(text);
			comp.getProperties().addItem(lines);
			Shell shell = GuiTest.shell();
			try {
				// the graphical editor wins over a property editor of the same id; an unknown id
				// leaves the mapped editor
				text.setEditorId("test.graphical");
				assertEquals(GraphicalEditor.class, GuiTest.editor(shell, text).getClass());
				text.setEditorId("test.unknown");
				assertEquals(StringGraphicalEditor.class, GuiTest.editor(shell, text).getClass());

				// a property editor is hosted by the legacy editor and refreshed on component changes
				lines.setEditorId("test.legacy");
				assertEquals(LegacyInspectorGraphicalEditor.class, GuiTest.editor(shell, lines).getClass());
				// The static field holds the label made by the editor just built.
				Label label = PropertyEditor.label;
				assertEquals("a,b", label.getText());
				lines.setExtraValue(new String[] {"c"});
				// The label may change only after pending UI work runs, so the event loop runs
				// until it shows c, for at most five seconds.
				GuiTest.waitUntil(() -> label.getText().equals("c"));
				assertEquals("c", label.getText());
			} finally {
				shell.dispose();
			}
		});
	}
}
