package com.lorridor.ui.inspector.graphical.api;

/**
 * Decides when an editor gets its values bound: now, or later (e.g. when its tab is first shown).
 */
public interface IBindingStrategy<T> {

	/**
	 * Binds the editor's values or defers it; true when the editor was bound now.
	 */
	boolean bindEditor(IGraphicalPropertyEditor<T> editor);
}
