package com.lorridor.utils.os;

/**
 * Tells which operating system runs.
 */
public class OSDetect {
	private static final boolean WINDOWS = System.getProperty("os.name", "").toLowerCase().startsWith("windows"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private OSDetect() {}

	public static boolean isWindows() {
		return WINDOWS;
	}
}
