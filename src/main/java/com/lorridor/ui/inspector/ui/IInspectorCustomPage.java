package com.lorridor.ui.inspector.ui;

import com.lorridor.core.IComponent;
import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.IComponentInspector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A page (tab) of the inspector view. The view sets the view and the configuration element, asks
 * {@link #showFor(IComponent)}, then creates the control and sets the input; it disposes the page
 * when it is no longer shown.
 */
public interface IInspectorCustomPage {

	/**
	 * Sets the inspector view that hosts this page.
	 */
	void setInspectorView(IComponentInspector inspectorView);

	/**
	 * Sets the extension element the page was contributed with (not called for pages that a
	 * provider made).
	 */
	void setConfigurationElement(IConfigurationElement configurationElement);

	/**
	 * True when the page has something to show for the component.
	 */
	boolean showFor(IComponent component);

	Control createControl(Composite parent);

	/**
	 * Shows the component; the control must exist.
	 */
	void setInput(IComponent component);

	/**
	 * The tab's title.
	 */
	String getName();

	/**
	 * Error status when the shown properties have errors, else OK.
	 */
	IStatus getStatus();

	void setFocus();

	void dispose();

	/**
	 * True when the page can bring a property into view ({@link #focusProperty(InspItem)}).
	 */
	boolean supportsFocusingProperty();

	/**
	 * True when the property is shown on this page.
	 */
	boolean canFocusProperty(InspItem property);

	/**
	 * Shows and focuses the property's editor; true when it was found.
	 */
	boolean focusProperty(InspItem property);
}
