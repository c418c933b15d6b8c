/*
 * Wraps an SWT control as an observable value that holds no value: its value and its value type
 * are always null. It only reports the wrapped control as its widget.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.utils.NonNull;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Helperclass for ControlDecorator based on SWT control
 */
class HelperObservableValue4SwtControlStsDecorator extends AbstractObservableValue
implements ISWTObservableValue {

	@NonNull
	private final Control ctl;

	HelperObservableValue4SwtControlStsDecorator(@NonNull Control ctl) {
		this.ctl = ctl;
	}

	@Override
	public Widget getWidget() {
		return ctl;
	}

	@Override
	public Object getValueType() {
		return null;
	}

	@Override
	protected Object doGetValue() {
		return null;
	}


}
