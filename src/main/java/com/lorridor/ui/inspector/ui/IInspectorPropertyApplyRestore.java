package com.lorridor.ui.inspector.ui;

/**
 * A contributed property editor that edits a copy of the value and writes it only on
 * {@link #apply()}, e.g. when its dialog is confirmed.
 */
public interface IInspectorPropertyApplyRestore {

	/**
	 * Writes the edited value to the property.
	 */
	void apply();

	/**
	 * Drops the edits: the editor shows the property's value again.
	 */
	void restore();
}
