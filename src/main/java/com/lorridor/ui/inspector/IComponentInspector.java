package com.lorridor.ui.inspector;

import org.eclipse.core.runtime.IAdaptable;

/**
 * The inspector view that hosts the custom pages of a component.
 */
public interface IComponentInspector {

	/**
	 * Asks the providers for the current component's pages again and rebuilds the page tabs.
	 */
	void reloadCustomPages();

	/**
	 * The part that owns this inspector view; it may be an {@link IInspectorPluginViewer}.
	 */
	IAdaptable getInspectorViewOwner();
}
