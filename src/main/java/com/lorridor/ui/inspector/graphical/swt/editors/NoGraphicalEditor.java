package com.lorridor.ui.inspector.graphical.swt.editors;

import org.eclipse.swt.widgets.Composite;

/**
 * Editor of items that are not shown in the graphical inspector: it creates no control, so the
 * item takes no place in the page.
 */
public class NoGraphicalEditor extends AbstractSWTPropertyEditor<Composite> {

	@Override
	public Object createControl(Composite parent) {
		// Nothing is shown for the item.
		return null;
	}

	@Override
	public Object getEditControl() {
		return null;
	}
}
