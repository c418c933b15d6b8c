package com.lorridor.ui.inspector.graphical;

import com.lorridor.ui.inspector.InspectorActivator;

import org.eclipse.ui.plugin.AbstractUIPlugin;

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
		InspectorActivator.log(GraphicalInspectorActivator.class, PLUGIN_ID, e);
	}
}
