/*
 * Tests looking up contributed property editors by id. With no registry, a lookup gives null. With
 * two contributions loaded, a lookup gives a descriptor whose delegate is an instance of the named
 * class and whose required flag follows the required attribute. An unknown id gives null. Editor
 * is a no-op implementation the registry can create from its class name.
 */
package com.lorridor.ui.inspector.views.geditors;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.ui.inspector.IPropertyView;
import com.lorridor.ui.inspector.TestExtensionRegistry;
import com.lorridor.ui.inspector.ui.IInspectorGraphicalPropertyEditor;

import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class CustomPropertyEditorExtensionTest {

	/**
	 * Public, static and with an implicit no-argument constructor, so the registry can create it
	 * from the class name in the contribution.
	 */
	public static class Editor implements IInspectorGraphicalPropertyEditor {
		public void createControl(Composite parent) {}
		public void setInput(IPropertyView property) {}
		public void refresh() {}
		public void dispose() {}
	}

	/**
	 * Unloads the contributions after all tests.
	 */
	@AfterAll
	static void noRegistry() throws Exception {
		TestExtensionRegistry.use(null);
	}

	@Test
	void createsTheEditorContributedWithTheId() throws Exception {
		// Clears any registry left by other tests, so the first lookup finds nothing.
		TestExtensionRegistry.use(null);
		assertNull(CustomPropertyEditorExtension.getEditor("test.required"));

		TestExtensionRegistry.use("<plugin><extension point=\"" + CustomPropertyEditorExtension.EXTENSION_POINT_ID + "\">"
				+ "<propertyEditor id=\"test.required\" required=\"true\" class=\"" + Editor.class.getName() + "\"/>"
				+ "<propertyEditor id=\"test.optional\" class=\"" + Editor.class.getName() + "\"/>"
				+ "</extension></plugin>");
		GraphicalPropertyEditorDescr required = CustomPropertyEditorExtension.getEditor("test.required");
		assertInstanceOf(Editor.class, required.delegate);
		assertTrue(required.required);
		GraphicalPropertyEditorDescr optional = CustomPropertyEditorExtension.getEditor("test.optional");
		// With no required attribute, the flag is false.
		assertFalse(optional.required);
		// each lookup makes a new delegate, which its caller disposes
		assertNotSame(required.delegate, CustomPropertyEditorExtension.getEditor("test.required").delegate);
		// An id that has no contribution gives null, not an exception.
		assertNull(CustomPropertyEditorExtension.getEditor("test.unknown"));
	}
}
