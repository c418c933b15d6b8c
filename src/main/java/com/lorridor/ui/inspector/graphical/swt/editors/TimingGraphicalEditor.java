package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.DefaultValueConverterAutomatic;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Editor of timing items: a plain edit box of the timing value's text. The item judges the text
 * and its status shows on the box.
 */
public class TimingGraphicalEditor extends BaseEditBoxGraphicalEditor {

	private Text text;

	@Override
	protected Control createEditControl(Composite parent) {
		text = new Text(parent, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(getTextWidth() + 12, SWT.DEFAULT).applyTo(text);
		enableTooltip(text);
		return text;
	}

	@Override
	public void bindValues() {
		super.bindValues();
		if (text != null) {
			IObservableValue textWidgetValue = getTextObservedBinding(text);
			IObservableValue propertyModelValue = PExProperties.value(property.getSymbol(),
					new DefaultValueConverterAutomatic(), true).observe(property.getCompOwner());
			Binding binding = dataBindingContext.bindValue(textWidgetValue, propertyModelValue);
			createPropertyStatusDecoration(binding);
			bindEnablement(text, dataBindingContext);
		}
	}
}
