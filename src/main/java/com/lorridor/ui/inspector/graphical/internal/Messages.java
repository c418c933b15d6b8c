/*
 * Holds localized strings for navigation tree tooltips and expand/collapse commands. Eclipse NLS
 * fills these static fields from the messages bundle when the class loads.
 */
package com.lorridor.ui.inspector.graphical.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lorridor.ui.inspector.graphical.internal.messages"; //$NON-NLS-1$
	
	public static String NavigationTree_ShowTreeTooltip;
	public static String NavigationTree_HideTreeTooltip;
	public static String NavigationTree_ExpandAll;
	public static String NavigationTree_CollapseAll;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
