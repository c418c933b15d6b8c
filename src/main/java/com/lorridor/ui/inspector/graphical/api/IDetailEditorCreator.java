package com.lorridor.ui.inspector.graphical.api;

import com.lorridor.core.items.InspItem;

import java.util.Collection;

/**
 * Creates the editors of the detail pane that a master editor shows for one of its rows.
 */
public interface IDetailEditorCreator<T> {

	/**
	 * Creates in the parent the editors for the item's properties, below the master editor.
	 */
	Collection<IGraphicalPropertyEditor<T>> createDetailEditor(IGraphicalPropertyEditor<T> masterEditor, T parent, InspItem item);
}
