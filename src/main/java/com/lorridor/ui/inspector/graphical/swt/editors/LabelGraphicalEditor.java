/*
 * Shows a property as read-only text, choosing the widgets from the property's label style.
 * READONLY_LABEL builds a name label, a small composite holding the text, and an extra-text label
 * whose place depends on the column mode. LABEL and HIGHLIGHTED_LABEL build a single text spanning
 * three columns. createControl must run before bindValues, which binds whichever controls were
 * created to the model value through a converter that escapes mnemonic characters.
 * computeEditorMinWidth adds up the natural widths of the same controls.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.RawStringValueConverter;
import com.lorridor.ui.inspector.graphical.preferences.EditorsColorPreferences;
import com.lorridor.utils.os.OSDetect;
import com.lorridor.utils.text.UtilsText;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Editor for read-only display of text with optional auxiliary text
 */
public class LabelGraphicalEditor extends AbstractSWTPropertyEditor<Composite>   {

	Control itemNameLabel;
	Control extraTextLabel;

	/**
	 * Stays null when the label style falls to the default branch; bindValues then binds nothing
	 * for it and getEditControl returns null.
	 */
	CLabelEx text;
	/**
	 * Added to the text width hint: 12 px on Windows, 10 px elsewhere.
	 */
	private final int WIDTH_SYNC = OSDetect.isWindows() ? 12 : 10;


	@Override
	public Object createControl(Composite parent) {
		switch (property.getUI_DisplayAsLabel()) {
			case READONLY_LABEL: {

				itemNameLabel = createPropertyLabel(parent);

				Composite composite = new Composite(parent, SWT.NONE);
				GridDataFactory.swtDefaults().indent(0, 0).applyTo(composite);

				enableTooltip(itemNameLabel);

				// For a string list the entries of extra value 0 are joined, each followed by the
				// platform line ending, e.g. {"a","b"} gives "a"+EOL+"b"+EOL; a null array gives
				// empty text.
				if (property instanceof StringListItem) {
					text = new CLabelEx(composite, SWT.MULTI);
					String[] strings = (String[])property.getExtraValue(0);
					StringBuffer str = new StringBuffer();
					if (strings != null) {
						for (String s : strings) {
							str.append(s).append(UtilsText.platformEOL);
						}
					}
					text.setText( str.toString() );

				} else {
					text = new CLabelEx(composite, SWT.NONE);
					text.setText( property.getUI_Text() );
				}

				// Only the width is hinted, as getTextWidth() plus WIDTH_SYNC; the height stays at
				// the default so multi-line text sets it.
				GridDataFactory.swtDefaults().grab(true, false).hint(getTextWidth()+WIDTH_SYNC, SWT.DEFAULT).applyTo(text);
				text.setMargins(0, 0, 0, 0);
				GridLayout compositeLayout = new GridLayout(1,true);
				compositeLayout.marginHeight = 1;
				composite.setLayout(compositeLayout);

				if (SWTRenderer.isMorePropertyColumnsEnabled()) {
					if (itemNameLabel != null && SWTRenderer.isMorePropertyColumnsEnabled()) {
						// The name label is pushed down by half of the height difference plus 5,
						// so it lines up with the text; e.g. text 30 px and label 16 px give
						// (30-16+5)/2 = 9 px with integer division.
						GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.TOP).indent(0,(text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y - itemNameLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 5) /2).applyTo(itemNameLabel);
					}
					if (extraTextLabel != null) {
						GridDataFactory.swtDefaults().grab(true, false).span(2,1).applyTo(extraTextLabel);
					}

					// Created inside the one-column composite, so in this mode the extra text is
					// laid out under the text rather than beside it.
					extraTextLabel = createPropertyExtraTextLabel(composite);
					GridDataFactory.swtDefaults().indent(5, 0).applyTo(extraTextLabel);					

					// An empty label takes up one more cell of the parent grid.
					new Label(parent, SWT.NONE);
				} else {

					// DISPLAY_BELOW puts two empty cells first, then a wrapper indented 10 px that
					// holds the extra text, then one more empty cell. Any other position adds the
					// extra text directly to the parent, after the text.
					Types.ItemDisplayExtraText position = computeExtraTextPosition();
					if (position == Types.ItemDisplayExtraText.DISPLAY_BELOW) {
						// empty space 
						new Label(parent, SWT.NONE);
						new Label(parent, SWT.NONE);

						Composite labelWrapper = new Composite(parent, SWT.NONE);
						labelWrapper.setLayout(new GridLayout());
						GridDataFactory.fillDefaults().indent(10,0).applyTo(labelWrapper);

						extraTextLabel = createPropertyExtraTextLabel(labelWrapper);

						new Label(parent, SWT.NONE);

					} else {
						extraTextLabel = createPropertyExtraTextLabel(parent);
					}
				}

			} 
			break;
			case LABEL:
			case HIGHLIGHTED_LABEL:
				text = new CLabelEx(parent, SWT.NONE);
				text.setText( property.getText() );
				text.setMargins(0, 0, 0, 0);
				if (SWTRenderer.isMorePropertyColumnsEnabled()) {
					GridDataFactory.swtDefaults().grab(false, false).span(3, 1).applyTo(text);
				} else {			
					GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(text);
				}

				// Only HIGHLIGHTED_LABEL gets the foreground colour from the editor colour
				// preferences.
				if (property.getUI_DisplayAsLabel().equals(Types.ItemLabelStyle.HIGHLIGHTED_LABEL)) {
					text.setForeground(EditorsColorPreferences.getHighlightedFgColor(parent.getDisplay()));
				}
				break;
			default:
				break;
		}

		if (text != null) {
			text.setToolTipText("");//$NON-NLS-1$
			enableTooltip(text);
		}

		return null;
	}

	@Override
	public Composite getContainer() {
		return null;
	}

	@Override
	public void bindValues() {
		super.bindValues();

		if (text != null) {

			// Widget changes reach the binding only after BINDING_DELAY.
			IObservableValue labelWidgetValue = WidgetProperties.text().observeDelayed(BINDING_DELAY, text);
			// MnemonicEscapingConverter escapes mnemonic indicator characters before the text reaches the
			// label.
			IObservableValue labelModelValue = PExProperties.value(property.getSymbol(), new MnemonicEscapingConverter(), true).observe(property.getCompOwner());
			Binding binding = dataBindingContext.bindValue(labelWidgetValue, labelModelValue);
			createPropertyStatusDecoration(binding);

			dimOnDisable(text);
		}
		// The extra text is bound separately through bindDetailText, not through the value binding
		// above.
		if (extraTextLabel != null) {
			bindDetailText(extraTextLabel, dataBindingContext);
		}
	}



	@Override
	public Object getEditControl() {
		return text;
	}


	@Override
	public String getToolTipText() {
		// For read-only properties the displayed text is put in front of the inherited hint, e.g.
		// text "5 V" and hint "Supply" give "5 V<p/>Supply". With no hint the text alone is
		// returned. A hint that already contains the text is returned unchanged.
		String hint = super.getToolTipText();
		if (property.isReadOnly()) {
			String textValue = property.getUI_Text();

			if (hint == null)
				return textValue;
			else {
				if ((textValue != null) && (!hint.contains(textValue))) {
					return textValue + "<p/>" + hint; //$NON-NLS-1$
				}
			}
		}
		return hint;
	}


	@Override
	public int computeEditorMinWidth() {
		// Starts from 6 px. The extra text counts only when it is placed to the right, and then at
		// most 40 px; e.g. name 50, text 80 and extra 100 give 6+50+80+40 = 176.
		int width = 2*3;

		if (itemNameLabel != null) {
			width = width + itemNameLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		}
		if (this.text != null) {
			width = width + this.text.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		}
		if (this.extraTextLabel != null) {
			if (computeExtraTextPosition() == Types.ItemDisplayExtraText.DISPLAY_RIGHT) {
				width = width + Math.min(extraTextLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 40);
			}
		}
		return width;
	}


	/**
	 * Converter for label items which do value conversion from PE item to string.
	 *    <p>This converter does non standard escaping of some characters.</p>
	 *
	 */
	private class MnemonicEscapingConverter extends RawStringValueConverter {

		/**
		 * String lists are joined with line endings and then escaped. Other values are escaped
		 * only when they are Strings; any other type passes through unchanged.
		 */
		@Override
		public Object getItemValue(InspItem item) {
			if (item instanceof StringListItem) {
				String[] strings = (String[])item.getExtraValue(0);
				StringBuffer str = new StringBuffer();
				if (strings != null) {
					for (String s : strings) {
						str.append(s).append(UtilsText.platformEOL);
					}
				}
				return UtilsText.escapeMnemonicIndicatorCharacter( str.toString() );
			}
			Object value = super.getItemValue(item);
			if (value instanceof String) {
				value = UtilsText.escapeMnemonicIndicatorCharacter( (String)value );
			}
			return value;
		}
	}

}
