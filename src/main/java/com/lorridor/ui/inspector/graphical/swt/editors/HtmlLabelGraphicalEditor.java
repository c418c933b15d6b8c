package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.databinding.PExProperties;
import com.lorridor.ui.swt.HtmlStyledText;
import com.lorridor.utils.os.OSDetect;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetValueProperty;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Read-only editor that renders the property's HTML text as styled plain text across three grid
 * columns.
 */
public class HtmlLabelGraphicalEditor extends AbstractSWTPropertyEditor<Composite> {

	/** Width of editor is synchronized with composite width in which styled text is nested.
	 *    This racalculation is found to be necessary because styled text control computes its height during container layout.
	 * Therefore there is no option of changing height of control after layout => only way is to  let
	 * inner control adapting the needed space - than to make calculation for it*/
	StyledText styledText;

	/**
	 * Extra pixels added to the text width hint: 12 on Windows, 10 elsewhere; e.g. a text width of
	 * 200 gives a hint of 212 on Windows.
	 */
	private final int WIDTH_SYNC = OSDetect.isWindows() ? 12 : 10;

	@Override
	public Object createControl(Composite parent) {
		styledText = new StyledText(parent, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
		// Width is fixed by the hint while height (SWT.DEFAULT) is left to the layout, so the wrapped lines
		// decide how tall the control becomes.
		GridDataFactory.fillDefaults().grab(true, false).span(3,1).hint(getTextWidth()+WIDTH_SYNC, SWT.DEFAULT).applyTo(styledText);
		enableTooltip(styledText);

		// The initial content is rendered here from the UI text, before any binding exists.
		HtmlStyledText styledHelper = new HtmlStyledText(parent.getDisplay());
		styledHelper.setText(property.getUI_Text());
		styledText.setText(styledHelper.toPlainText());
		styledText.setStyleRanges(styledHelper.getStyleRanges());

		return null;
	}

	@Override
	public void bindValues() {
		super.bindValues();
		if (styledText != null) {

			// The BINDING_DELAY (250 ms) collapses bursts of widget changes into one value change.
			IObservableValue labelWidgetValue = new HtmlStyleProperty(styledText.getDisplay()).observeDelayed(BINDING_DELAY, styledText);
			IObservableValue labelModelValue = PExProperties.value2(property.getSymbol()).observe(property.getCompOwner());
			Binding binding = dataBindingContext.bindValue(labelWidgetValue, labelModelValue);
			createPropertyStatusDecoration(binding);
		}

	}

	@Override
	public Object getEditControl() {
		return styledText;
	}


	/**
	 * This class implements binding between data model and SWT StyledText widget
	 *	   During set value operation is unescaped html text converted to pain text representation and style ranges.
	 *
	 */
	private class HtmlStyleProperty extends WidgetValueProperty {

		HtmlStyledText styledHelper;

		public HtmlStyleProperty(Display display) {
			styledHelper = new HtmlStyledText(display);
		}

		@Override
		protected void doSetValue(Object source, Object value) {
			String textValue = (String) value;

			// A null model value becomes an empty string, so the helper is never given null.
			styledHelper.setText((textValue==null) ? "" : textValue); //$NON-NLS-1$
			((StyledText) source).setText(styledHelper.toPlainText());
			((StyledText) source).setStyleRanges(styledHelper.getStyleRanges());
		}

		@Override
		public Object getValueType() {
			return String.class;
		}

		@Override
		protected Object doGetValue(Object source) {
			// Returns the plain text as shown; the markup passed to doSetValue is not part of it.
			return ((StyledText) source).getText();
		}

	}

}
