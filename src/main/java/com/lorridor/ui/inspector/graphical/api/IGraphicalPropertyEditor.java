/*
 * Declares an editor generic over a container type T: it takes an InspItem input, a property
 * provider and a renderer, builds a control under a T parent, binds values and is disposed.
 */
package com.lorridor.ui.inspector.graphical.api;

import com.lorridor.core.items.InspItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.utils.Nullable;

/**
 * Graphical property editor generic interface
 */
public interface IGraphicalPropertyEditor<T> {
	
	void setInput(InspItem item);
	InspItem getInput();
	
	void setPropertyProvider(PropertyProvider propertyProvider);
	
	void setRenderer(IRenderer<T> renderer);
	
	Object createControl(T parent);
	
	@Nullable T getContainer();
	@Nullable Object getEditControl();
	
	void dispose();
	
	void bindValues();

}
