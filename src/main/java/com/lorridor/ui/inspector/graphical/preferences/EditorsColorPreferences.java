package com.lorridor.ui.inspector.graphical.preferences;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Color preferences for editor elements.
 */
public class EditorsColorPreferences {
	/*
	 * Color for highlighting text in editors, like values of properties.
	 */
	public static @Nullable Color getHighlightedFgColor(@NonNull Display display) {
		if (display == null) {
			throw new IllegalArgumentException("Display instance cannot be null");
		}
		// System colors belong to the display, so callers must not dispose them.
		return display.getSystemColor(SWT.COLOR_BLUE);
	}

	public static @Nullable RGB getHighlightedFgColor() {
		// Always returns null; no RGB is defined for this color.
		return null;
	}

	/**
	 * Background color for items with errors.
	 */
	public static RGB getErrorBgRGB() {
		// Returns a new RGB on every call: full red with green and blue at 200. It is not an
		// allocated Color, so nothing needs disposing.
		return new RGB(0xff, 200, 200);
	}

	
	/*
	 * Color for background of group definitions.
	 */
	public static @Nullable Color getGroupBgColor(@NonNull Display display) {
		if (display == null) {
			throw new IllegalArgumentException("Display instance cannot be null");
		}
		return display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
	}
	
	/*
	 * Color for background of disabled group definitions.
	 */
	
	public static @Nullable Color getGroupBgColorDisabled(@NonNull Display display) {
		if (display == null) {
			throw new IllegalArgumentException("Display instance cannot be null");
		}
		return display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
	}
	
	/*
	 * Color for displaying dimmed text.
	 */
	public static @Nullable Color getAutomaticDimmedFgColor(@NonNull Display display) {
		if (display == null) {
			throw new IllegalArgumentException("Display instance cannot be null");
		}
		return display.getSystemColor(SWT.COLOR_DARK_GRAY);
	}
	
	public static @Nullable Color getWarningFgColor(@NonNull Display display) {
		if (display == null) {
			throw new IllegalArgumentException("Display instance cannot be null");
		}
		return display.getSystemColor(SWT.COLOR_DARK_MAGENTA);
	}

}
