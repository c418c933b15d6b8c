package com.lorridor.ui.inspector;

import com.lorridor.core.Bean;

/**
 * The owner of an inspector view, as pages see it through
 * {@link IComponentInspector#getInspectorViewOwner()}.
 */
public interface IInspectorPluginViewer {

	/**
	 * Shows the given component in the inspector.
	 */
	void setInspectorData(Bean component);

	/**
	 * True when the graphical pages replace the standard inspector pages.
	 */
	boolean isNewInspectorEnabled();
}
