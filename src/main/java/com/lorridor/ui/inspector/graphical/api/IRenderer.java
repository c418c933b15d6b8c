package com.lorridor.ui.inspector.graphical.api;

import com.lorridor.core.items.InspItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.utils.Nullable;

/**
 * Generic renderer interface
 */
public interface IRenderer<T> {
	
	/**
	 * Create container specific panel control
	 */	
	T createPanel(T parent, InspItem item);
	
	/**
	 * Create folder control
	 */
	T createFolder(T parent);
	
	/**
	 * Create tab for a folder
	 */
	T createTab(T folder, InspItem item);
	
	/**
	 * Create basic editor rich widgets
	 */
	@Nullable
	IGraphicalPropertyEditor<T> createEditor(T parent, InspItem item, PropertyProvider propertyProvider, @Nullable IGraphicalPropertyEditor<T> parentEditor, @Nullable IBindingStrategy<T> bindingStrategy);
	
	/**
	 * Releases what this renderer created; it takes no item, so it applies to the whole renderer.
	 */
	void dispose();

	/**
	 * Lays out the controls built through the create methods above.
	 */
	void layout();
	
	
}
