package com.lorridor.utils.runtime;

/**
 * Tells whether the UI runs on the Remote Application Platform (a browser) instead of a desktop SWT.
 */
public class Rap {
	private static final boolean ACTIVE = classExists("org.eclipse.rap.rwt.RWT"); //$NON-NLS-1$

	private Rap() {}

	public static boolean isActive() {
		return ACTIVE;
	}

	private static boolean classExists(String name) {
		try {
			Class.forName(name, false, Rap.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
