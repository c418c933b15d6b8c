package com.lorridor.ui.inspector.ui;

import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.IComponentInspector;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Base of the inspector pages: keeps the hosting view and the configuration element; by default
 * a page cannot focus properties.
 */
public abstract class AbstractInspectorCustomPage implements IInspectorCustomPage {

	/** The view hosting this page; null until the view sets it. */
	protected IComponentInspector inspectorView;

	/** The element the page was contributed with; null for pages made by a provider. */
	protected IConfigurationElement configurationElement;

	@Override
	public void setInspectorView(IComponentInspector inspectorView) {
		this.inspectorView = inspectorView;
	}

	public IComponentInspector getInspectorView() {
		return inspectorView;
	}

	@Override
	public void setConfigurationElement(IConfigurationElement configurationElement) {
		this.configurationElement = configurationElement;
	}

	@Override
	public boolean supportsFocusingProperty() {
		return false;
	}

	@Override
	public boolean canFocusProperty(InspItem property) {
		return false;
	}

	@Override
	public boolean focusProperty(InspItem property) {
		return false;
	}
}
