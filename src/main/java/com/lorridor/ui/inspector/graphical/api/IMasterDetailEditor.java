/*
 * Declares an editor over container type T that may show a detail pane, whose editors come from a
 * settable detail creator.
 */
package com.lorridor.ui.inspector.graphical.api;

import com.lorridor.utils.Nullable;

import java.util.Collection;

public interface IMasterDetailEditor<T> {

    int MAX_TABLE_COLUMNS = 9;
	
    boolean showDetailPane();
    
    void setDetailCreator(IDetailEditorCreator<T> detailCreator);
	
    @Nullable Collection<IGraphicalPropertyEditor<T>> getDetailEditors();	
}
