package com.lorridor.ui.inspector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The inspector plug-in. Outside a running framework the plug-in object is made on first use; its
 * image registry is then made on the current display, so it must first be asked on the UI thread.
 */
public class InspectorActivator extends AbstractUIPlugin {

	/** The inspector's plug-in id; also the prefix of its extension point ids. */
	public static final String PLUGIN_ID = "com.freescale.lorridor.ui.inspector"; //$NON-NLS-1$

	private static InspectorActivator plugin;

	/**
	 * Made by the framework when the bundle is activated, or by {@link #getDefault()}.
	 */
	public InspectorActivator() {
		plugin = this;
	}

	/**
	 * The shared instance; made now when no framework has made one.
	 */
	public static InspectorActivator getDefault() {
		if (plugin == null) {
			plugin = new InspectorActivator();
		}
		return plugin;
	}

	/**
	 * Logs the error in the bundle's log, or prints it to System.err when no framework runs.
	 */
	public static void log(Throwable e) {
		log(InspectorActivator.class, PLUGIN_ID, e);
	}

	/**
	 * Logs the error of the plug-in with the given id in the log of the bundle that holds the
	 * class, or prints it to System.err when no framework runs.
	 */
	public static void log(Class<?> pluginClass, String pluginId, Throwable e) {
		Bundle bundle = FrameworkUtil.getBundle(pluginClass);
		if (bundle == null) {
			e.printStackTrace();
		} else {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, pluginId, String.valueOf(e.getMessage()), e));
		}
	}

	/**
	 * The first element contributed to the extension point whose "id" attribute is the given id, or
	 * null when there is no extension registry or no such element.
	 */
	public static IConfigurationElement findContribution(String extensionPointId, String id) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor(extensionPointId)) {
				if (id.equals(element.getAttribute("id"))) { //$NON-NLS-1$
					return element;
				}
			}
		}
		return null;
	}
}
