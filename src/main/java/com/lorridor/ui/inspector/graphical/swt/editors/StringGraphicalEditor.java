package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.DefaultValueConverterAutomatic;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Edit box for items whose value is a text (strings, reals, addresses, times, dates...). The item
 * takes the text when the box loses focus or Enter is pressed, and judges it itself: an invalid
 * text puts the item in error, which the box shows by its status decoration and red background.
 */
public class StringGraphicalEditor extends BaseEditBoxGraphicalEditor {

	/**
	 * The edit box; created in createEditControl.
	 */
	protected Text text;

	/**
	 * Binding of the edit box to the item's value; null until bindValues.
	 */
	protected Binding binding;

	@Override
	protected Control createEditControl(Composite parent) {
		text = new Text(parent, SWT.BORDER);
		// Directly in the editor composite the box gets the common text width. Inside a
		// subclass's own composite (with a button beside it) it fills what that composite leaves.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false)
				.hint(parent == composite ? getTextWidth() + COMPOSITE_WIDTH_SYNC : SWT.DEFAULT, SWT.DEFAULT).applyTo(text);
		enableTooltip(text);
		createPopupMenu(text);
		addPreviousValueSupport(text);
		return text;
	}

	@Override
	public void bindValues() {
		super.bindValues();
		if (text != null) {
			IObservableValue textWidgetValue = getTextObservedBinding(text);
			IObservableValue propertyModelValue = PExProperties.value(property.getSymbol(),
					new DefaultValueConverterAutomatic(), true).observe(property.getCompOwner());
			binding = dataBindingContext.bindValue(textWidgetValue, propertyModelValue);
			// The box shows the item's text again after each write (the item may normalise it) and
			// when automatic is switched on.
			bindModelRevertValue(binding);
			createPropertyStatusDecoration(binding);
			bindEnablementWithDimming(text, null);
		}
	}

	@Override
	public Object getEditControl() {
		return text;
	}

	@Override
	protected boolean isSupportedCutCopyPaste() {
		return text.isEnabled();
	}

	@Override
	protected boolean isCutEnabled() {
		return text.getSelectionCount() > 0 && text.getEditable();
	}

	@Override
	protected void cut() {
		text.cut();
	}

	@Override
	protected boolean isCopyEnabled() {
		return text.getSelectionCount() > 0;
	}

	@Override
	protected void copy() {
		text.copy();
	}

	@Override
	protected boolean isPasteEnabled() {
		Clipboard clipboard = new Clipboard(text.getDisplay());
		try {
			return clipboard.getContents(TextTransfer.getInstance()) != null && text.getEditable();
		} finally {
			clipboard.dispose();
		}
	}

	@Override
	protected void paste() {
		text.paste();
	}
}
