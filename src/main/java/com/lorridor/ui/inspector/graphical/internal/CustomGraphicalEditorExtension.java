package com.lorridor.ui.inspector.graphical.internal;

import com.lorridor.ui.inspector.InspectorActivator;
import com.lorridor.ui.inspector.graphical.GraphicalInspectorActivator;
import com.lorridor.ui.inspector.graphical.swt.editors.ISWTPropertyEditor;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Reads this plug-in's extension point of custom graphical editors. A contribution is an element
 * {@code <graphicalEditor id="..." class="..."/>}; the class implements {@link ISWTPropertyEditor}
 * and has a public no-argument constructor. Items name the editor by id (InspItem.getEditorId()).
 */
public class CustomGraphicalEditorExtension {

	/** Id of the extension point (declared in plugin.xml). */
	public static final String EXTENSION_POINT_ID = GraphicalInspectorActivator.PLUGIN_ID + ".graphicalEditors"; //$NON-NLS-1$

	private CustomGraphicalEditorExtension() {}

	/**
	 * The editor class contributed with the id, or null when there is no extension registry, no
	 * such contribution, or its class cannot be loaded (logged).
	 */
	public static Class<? extends ISWTPropertyEditor> getEditor(String editorId) {
		IConfigurationElement element = InspectorActivator.findContribution(EXTENSION_POINT_ID, editorId);
		if (element == null) {
			return null;
		}
		String className = element.getAttribute("class"); //$NON-NLS-1$
		try {
			// In a running framework the class comes from the contributing bundle.
			Bundle bundle = Platform.isRunning() ? Platform.getBundle(element.getContributor().getName()) : null;
			Class<?> editorClass = (bundle != null) ? bundle.loadClass(className) : Class.forName(className);
			return editorClass.asSubclass(ISWTPropertyEditor.class);
		} catch (ClassNotFoundException | ClassCastException e) {
			GraphicalInspectorActivator.log(e);
			return null;
		}
	}
}
