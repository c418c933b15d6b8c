package com.lorridor.ui.inspector.ui;

import com.lorridor.core.IComponent;

import java.util.Collection;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Contributed to the inspector to add pages that depend on the shown component.
 */
public interface IInspectorCustomPageProvider {

	/**
	 * The pages for the component, each with a unique id; empty when there are none.
	 *
	 * @param extension the element the provider was contributed with
	 */
	Collection<InspectorCustomPageDescriptor> getCustomPageDescriptors(IComponent input, IConfigurationElement extension);
}
