package com.lorridor.ui.inspector.graphical;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The graphical inspector plug-in.
 */
public class GraphicalInspectorActivator extends AbstractUIPlugin {

	/** This plug-in's id; also its preference node and the prefix of its extension point ids. */
	public static final String PLUGIN_ID = "com.freescale.lorridor.ui.inspector.graphical"; //$NON-NLS-1$

	/**
	 * Logs the error in the bundle's log, or prints it to System.err when no framework runs.
	 */
	public static void log(Throwable e) {
		Bundle bundle = FrameworkUtil.getBundle(GraphicalInspectorActivator.class);
		if (bundle == null) {
			e.printStackTrace();
		} else {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
		}
	}
}
