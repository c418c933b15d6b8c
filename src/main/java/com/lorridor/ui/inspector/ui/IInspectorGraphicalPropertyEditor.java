package com.lorridor.ui.inspector.ui;

import com.lorridor.ui.inspector.IPropertyView;

import org.eclipse.swt.widgets.Composite;

/**
 * A property editor contributed to the inspector's property editor extension point
 * (see CustomPropertyEditorExtension).
 */
public interface IInspectorGraphicalPropertyEditor {

	void createControl(Composite parent);

	/**
	 * Sets the property to edit; the control exists.
	 */
	void setInput(IPropertyView property);

	/**
	 * Shows the property's current value again.
	 */
	void refresh();

	void dispose();
}
