/*
 * Checks that the graphical editor extension gives the class contributed under an id, and gives
 * null when there is no registry or the id is unknown.
 */
package com.lorridor.ui.inspector.graphical.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorridor.ui.inspector.TestExtensionRegistry;
import com.lorridor.ui.inspector.graphical.swt.editors.ISWTPropertyEditor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class CustomGraphicalEditorExtensionTest {

	/** Only its class is looked up, so it need not be instantiable. */
	abstract static class Editor implements ISWTPropertyEditor {
	}

	@AfterAll
	static void noRegistry() throws Exception {
		// Leaves no registry behind for the tests that follow.
		TestExtensionRegistry.use(null);
	}

	@Test
	void givesTheEditorClassContributedWithTheId() throws Exception {
		// With no registry, the lookup gives null.
		TestExtensionRegistry.use(null);
		assertNull(CustomGraphicalEditorExtension.getEditor("test.editor"));

		TestExtensionRegistry.use("<plugin><extension point=\"" + CustomGraphicalEditorExtension.EXTENSION_POINT_ID + "\">"
				+ "<graphicalEditor id=\"test.editor\" class=\"" + Editor.class.getName() + "\"/>"
				+ "</extension></plugin>");
		// The lookup returns the class itself, not an instance.
		assertEquals(Editor.class, CustomGraphicalEditorExtension.getEditor("test.editor"));
		assertNull(CustomGraphicalEditorExtension.getEditor("test.unknown"));
	}
}
