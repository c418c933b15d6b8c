package com.lorridor.ui.inspector;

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
		Bundle bundle = FrameworkUtil.getBundle(InspectorActivator.class);
		if (bundle == null) {
			e.printStackTrace();
		} else {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
		}
	}
}
