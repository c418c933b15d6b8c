package com.lorridor.ui.inspector.views.geditors;

import com.lorridor.ui.inspector.InspectorActivator;
import com.lorridor.ui.inspector.ui.IInspectorGraphicalPropertyEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Reads the inspector's property editor extension point. A contribution is an element
 * {@code <propertyEditor id="..." class="..." required="true|false"/>}; the class implements
 * {@link IInspectorGraphicalPropertyEditor} and has a public no-argument constructor.
 */
public class CustomPropertyEditorExtension {

	/** Id of the extension point (declared in plugin.xml). */
	public static final String EXTENSION_POINT_ID = InspectorActivator.PLUGIN_ID + ".propertyEditors"; //$NON-NLS-1$

	private CustomPropertyEditorExtension() {}

	/**
	 * A new instance of the editor contributed with the id, or null when there is no extension
	 * registry, no such contribution, or its class cannot be made (logged).
	 */
	public static GraphicalPropertyEditorDescr getEditor(String editorId) {
		IConfigurationElement element = InspectorActivator.findContribution(EXTENSION_POINT_ID, editorId);
		if (element == null) {
			return null;
		}
		try {
			IInspectorGraphicalPropertyEditor editor =
					(IInspectorGraphicalPropertyEditor) element.createExecutableExtension("class"); //$NON-NLS-1$
			return new GraphicalPropertyEditorDescr(Boolean.parseBoolean(element.getAttribute("required")), editor); //$NON-NLS-1$
		} catch (CoreException e) {
			InspectorActivator.log(e);
			return null;
		}
	}
}
