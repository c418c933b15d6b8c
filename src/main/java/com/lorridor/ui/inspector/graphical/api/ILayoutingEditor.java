package com.lorridor.ui.inspector.graphical.api;

/**
 * An editor that lays its children out in panels of its own.
 */
public interface ILayoutingEditor<T> {

	/**
	 * Creates the panel, inside the editor's own control, that holds the next child's editor.
	 */
	T createPanelForChild(T parent);
}
