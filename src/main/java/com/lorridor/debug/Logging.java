package com.lorridor.debug;

/**
 * Debug log of the plug-ins. Messages are printed only when the system property
 * "lorridor.debug" names the plug-in id or is "all".
 */
public class Logging {
	private Logging() {}

	/**
	 * Logs a debug message of the plug-in with the given id.
	 */
	public static void logDebug(String message, String pluginId) {
		String debug = System.getProperty("lorridor.debug"); //$NON-NLS-1$
		if (debug != null && (debug.equals("all") || debug.equals(pluginId))) { //$NON-NLS-1$
			System.err.println("[" + pluginId + "] " + message); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
