package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.ui.swt.widgets.InstantSearchList;

import org.eclipse.jface.databinding.swt.WidgetValueProperty;

/**
 * The text of an {@link InstantSearchList} as a value property. The observable reports a change
 * when the list fires one of the given SWT events on itself.
 */
@SuppressWarnings("rawtypes")
public class ComboInstantValueProperty extends WidgetValueProperty {

	public ComboInstantValueProperty(int event) {
		super(event);
	}

	public ComboInstantValueProperty(int[] events) {
		super(events);
	}

	@Override
	public Object getValueType() {
		return String.class;
	}

	@Override
	protected Object doGetValue(Object source) {
		return ((InstantSearchList) source).getText();
	}

	@Override
	protected void doSetValue(Object source, Object value) {
		// A null model value shows as an empty text.
		((InstantSearchList) source).setText(value == null ? "" : value.toString()); //$NON-NLS-1$
	}
}
