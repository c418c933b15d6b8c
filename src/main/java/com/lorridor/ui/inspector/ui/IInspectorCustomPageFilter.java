package com.lorridor.ui.inspector.ui;

import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A page that decides which of the inspector's pages are left out in its favour (or which one of
 * them stands in for it).
 */
public interface IInspectorCustomPageFilter {

	/**
	 * The pages the inspector must not show.
	 *
	 * @param pageDescriptors all pages of the inspector
	 * @param inspectorPluginViewer the owner of the inspector view
	 */
	Collection<? extends IInspectorCustomPage> getPagesToFilter(Collection<InspectorCustomPageDescriptor> pageDescriptors,
			IAdaptable inspectorPluginViewer);
}
