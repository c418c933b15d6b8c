/*
 * Edits a boolean inspector item as a check box, toggle button, radio group or drop-down, chosen
 * by the item's raw UI style. Check and toggle buttons are built here and bound two-way to the
 * item's model value through a converter that inverts the boolean when the item's last drop-down
 * value is the logical-true one. Radio and drop-down styles are handed to a helper editor, which
 * dispose() releases together with this editor. For toggle buttons the caption follows the
 * selection, and the button is forced unselected while the item's enablement is false and
 * re-synced from the model when it is enabled again.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.BooleanItemValueConverter;
import com.lorridor.utils.os.OSDetect;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BoolGraphicalEditor extends BaseEditBoxGraphicalEditor {

	Button checkButton;
	Control radio;
	Control dropDown;
	
	/**
	 * Subtracted from the drop-down width hint, so the hint shrinks by 4 on Windows and grows by
	 * 21 elsewhere, since subtracting a negative adds.
	 */
	private final int COMBO_WIDTH_SYNC = OSDetect.isWindows() ? 4 : -21;

	// true when the last drop-down value stands for logical true
	static public boolean isLogicalTrueValueSwitched (List<IInspectorDropDownValue> items)
	{
		// Only the last entry is inspected, so an empty list throws IndexOutOfBoundsException. For
		// values [X, Y] the result depends solely on whether Y is recognised as a logical-true
		// text.
		return Types.EnumItemStyle.isLogicalTrueValue(items.get(items.size()-1).getText());		
	}	
	
	/**
	 * The property is stored first because createCheckButton and bindValues both read
	 * this.property. This overload always builds a check or toggle button, whatever the style, and
	 * unlike the protected overload it adds no popup menu.
	 */
	public Control createEditControl(Composite parent, InspItem property) {
		this.property = property;
		
		this.checkButton = createCheckButton(parent);
		enableTooltip(this.checkButton);
		
		bindValues();
		
		return this.checkButton;
	}

	private Button createCheckButton(Composite parent) {
		// Only CHECKBOX yields SWT.CHECK; every other style reaching this method gets SWT.TOGGLE.
		checkButton = new Button(parent, property.getUI_StyleRaw() == Types.BoolItemStyle.CHECKBOX ? SWT.CHECK : SWT.TOGGLE);
		
		if ( property instanceof BoolItem && property.getUI_StyleRaw() == Types.BoolItemStyle.BUTTON ) {
			BoolItem boolProperty = (BoolItem) property;
			checkButton.setSelection(boolProperty.getBoolValue());
			// Running the caption listener once with a null event sets the initial caption from
			// the selection just applied; handleValueChange reads the button, not the event.
			new NameChangeListener(boolProperty).handleValueChange(null);
			// The width hint is the base editor's text width plus COMPOSITE_WIDTH_SYNC minus
			// automaticButtonWidth.
			GridDataFactory.swtDefaults()
				.grab(true, false)
				.hint(getTextWidth() + COMPOSITE_WIDTH_SYNC - automaticButtonWidth, SWT.DEFAULT)
				.applyTo(checkButton);			
		} 
		else {
			// showNoLabel is true only for a check box in a check-box-only list, and then the item
			// name is shown on the check box itself.
			if (showNoLabel()) {
				checkButton.setText(property.getItemName());
			}

			GridDataFactory.swtDefaults()
				.grab(true, false)
				.applyTo(checkButton);
		}
		
		checkButton.setEnabled(property.isItemEnabled());

		// INHERIT_FORCE makes the parent's background show behind its children, including this
		// button.
		parent.setBackgroundMode(SWT.INHERIT_FORCE);

		return checkButton;
	}

	@Override
	protected void changeFontForWidgetWithAutomatic(Control control, Font font) {
		// For a label-less check box, the font and foreground changes tied to automatic values are
		// not applied.
		if (this.showNoLabel() && (control.getStyle() & SWT.CHECK) != 0) {
			return;
		}
		super.changeFontForWidgetWithAutomatic(control, font);
	}
	
	@Override
	protected void changeForegroundForWidgetWithAutomatic(Control control,
			Color color) {
		if (this.showNoLabel() && (control.getStyle() & SWT.CHECK) != 0) {
			return;
		} 
		super.changeForegroundForWidgetWithAutomatic(control, color);
	}

	@Override
	protected Control createEditControl(Composite parent) {
		// Dispatches on the raw style; any style other than the four handled returns null.
		if (property.getUI_StyleRaw() == Types.BoolItemStyle.CHECKBOX || property.getUI_StyleRaw() == Types.BoolItemStyle.BUTTON) {
			checkButton = createCheckButton(parent);
			this.enableTooltip(checkButton);
			createPopupMenu(checkButton);
			return checkButton;
		} 
		
		else if (property.getUI_StyleRaw() == Types.BoolItemStyle.RADIO) {
			RadioGraphicalEditor radioGraphicalEditor = new RadioGraphicalEditor();
			// Kept in helperGraphicalEditor so dispose() can release it.
			helperGraphicalEditor = radioGraphicalEditor;
			radioGraphicalEditor.setRenderer(getRenderer());
			radio = radioGraphicalEditor.createRadioControl(parent, property, itemNameLabel);
			GridDataFactory.swtDefaults().grab(true, false).applyTo(radio);
			return radio;
		} 
		else if (property.getUI_StyleRaw() == Types.BoolItemStyle.DROPDOWN) {
			DropDownGraphicEditor dropDownGraphicEditor = new DropDownGraphicEditor();
			helperGraphicalEditor =  dropDownGraphicEditor;
			dropDownGraphicEditor.setRenderer(getRenderer());
			dropDown = dropDownGraphicEditor.createRadioControl(parent, property);
			// For example, if super.getComboWidth() were 150, getComboWidth() gives 132, and on
			// Windows the hint is 132 - 4 - automaticButtonWidth.
			GridDataFactory.swtDefaults().grab(true, false).hint(getComboWidth() - COMBO_WIDTH_SYNC - automaticButtonWidth, SWT.DEFAULT).applyTo(dropDown);
			return dropDown;
		}
		return null;
	}

	/**
	 * Inverts the boolean in both directions when the drop-down values end with the logical-true
	 * text, so that the button's selected state means logical true. Reads invert only for BoolItem
	 * instances, while writes invert for any item that has a type spec.
	 */
	private class BooleanItemValueConverterFixSwitchedTrue extends BooleanItemValueConverter
	{
		@Override
		public void setItemValue(InspItem item, Object value) {
			Boolean boolValue = (Boolean)value;
			IInspectorDropDownItemTypeSpec typeSpec = item.getTypeSpec(); 
			if ( typeSpec != null ) {
				// For example, with a switched list a selected button (true) is passed to the base
				// converter as false.
				if ( isLogicalTrueValueSwitched (typeSpec.getDropDownValues()) )
					boolValue = !boolValue;
			}			
			super.setItemValue(item, boolValue);
		}

		@Override
		public Object getItemValue(InspItem item) {
			Boolean boolValue = (Boolean)super.getItemValue(item);
			if (item instanceof BoolItem )
			{
				IInspectorDropDownItemTypeSpec typeSpec = item.getTypeSpec(); 
				if ( typeSpec != null ) {
					if ( isLogicalTrueValueSwitched (typeSpec.getDropDownValues()) ) {
						boolValue = !boolValue;
					}
				}			
			}
			return boolValue;
		}
	}

	/**
	 * Set only in the radio and drop-down branches and null otherwise, which is why dispose()
	 * checks it.
	 */
	AbstractSWTPropertyEditor<Composite> helperGraphicalEditor;
	
	@Override
	public void dispose() {
		if ( helperGraphicalEditor != null )
			helperGraphicalEditor.dispose();
		super.dispose();		
	}
	
	@Override
	public void bindValues() {
		
		super.bindValues();
		
		// checkButton is created only for check and toggle styles, so radio and drop-down editors
		// skip this block.
		if (checkButton != null) {

			IObservableValue checkWidgetValue = WidgetProperties.selection().observe(checkButton);

			if (property instanceof BoolItem  && property.getUI_StyleRaw() == Types.BoolItemStyle.BUTTON ) {
				BoolItem boolProperty = (BoolItem) property;
				// Added only for a BUTTON-style BoolItem, matching the initial caption set in
				// createCheckButton.
				checkWidgetValue.addValueChangeListener(new NameChangeListener(boolProperty));
			}
			
			// Observes the item's symbol on its owning component through the inverting converter,
			// so the widget side always sees logical true as selected.
			IObservableValue checkModelValue = PExProperties.value(property.getSymbol(), new BooleanItemValueConverterFixSwitchedTrue(), true).observe(property.getCompOwner());
			Binding binding = dataBindingContext.bindValue(checkWidgetValue, checkModelValue);
			
			createPropertyStatusDecoration(binding);
			
			bindModelRevertValue(binding);

			Binding enablement = bindEnablement(checkButton, dataBindingContext);
			
			if ((this.checkButton.getStyle() & SWT.TOGGLE) != 0)
			{
				if (!checkButton.getEnabled())
				{
					// A disabled toggle starts unselected regardless of the model value.
					checkButton.setSelection(false);
				}
			
				final IObservable observedEnablement = enablement.getModel(); 
				
				final IChangeListener unselectionListener = new IChangeListener() {
					
					@Override
					public void handleChange(ChangeEvent event) {
						// enable defaults to true when the source is not an IObservableValue, so
						// the model value is then pushed to the button. On re-enable,
						// updateModelToTarget restores the selection that was cleared while the
						// button was disabled.
						Boolean enable = true;
						if ( event.getSource() instanceof IObservableValue )
							enable = (Boolean)((IObservableValue)event.getSource()).getValue();
						if ( enable )
						{
							binding.updateModelToTarget();
						}
						else
							checkButton.setSelection(false);
					}
				};					

				observedEnablement.addChangeListener(unselectionListener);
				// Removes the enablement listener when the button is disposed, so the observable
				// no longer calls into a disposed widget.
				checkButton.addDisposeListener(new DisposeListener() {

					@Override
					public void widgetDisposed(DisposeEvent e) {
						observedEnablement.removeChangeListener(unselectionListener);						
					}

				});	
			}
		}
	}

	@Override
	protected boolean showNoLabel() {
		
		// Only the CHECKBOX style can hide the separate label.
		return property.getUI_StyleRaw() == Types.BoolItemStyle.CHECKBOX ?  property.isInTheListWithUICheckBoxesOnly(): false;
	}

	/**
	 * Derives default captions from the drop-down values: the first entry for true and the last
	 * for false. With more than two values, an automatic entry at either end is skipped. For
	 * example, [AUTOMATIC_ITEM_VALUE, On, Off] gives "On" and "Off". Without a type spec the
	 * captions are "true" and "false".
	 */
	private class NameChangeListener implements IValueChangeListener {
		BoolItem boolProperty;
		String buttonCaptionTrue;
		String buttonCaptionFalse;
		
		public NameChangeListener(BoolItem boolProperty) {
			this.boolProperty = boolProperty;
			IInspectorDropDownItemTypeSpec typeSpec = boolProperty.getTypeSpec();
			if ( typeSpec != null ) {
				List<IInspectorDropDownValue> items = typeSpec.getDropDownValues();
				buttonCaptionFalse = items.get(items.size()-1).getText();
				buttonCaptionTrue = items.get(0).getText();
				// Only one end is replaced: if the first entry is automatic, the last one is not
				// checked.
				if ( items.size() > 2 ) {
					if ( CommonStrings.AUTOMATIC_ITEM_VALUE.equals(buttonCaptionTrue) )
						buttonCaptionTrue = items.get(1).getText();
					else if ( CommonStrings.AUTOMATIC_ITEM_VALUE.equals(buttonCaptionFalse) )
							buttonCaptionFalse = items.get(items.size()-2).getText();
				} 
			} else {
				buttonCaptionFalse = "false";
				buttonCaptionTrue ="true";
			}
		}
		
		public void handleValueChange(ValueChangeEvent event) {
			// Reading the selection from the button rather than the event lets callers pass a null
			// event.
			boolean selected = checkButton.getSelection();
			IInspectorDropDownItemTypeSpec typeSpec = boolProperty.getTypeSpec();
			if ( typeSpec != null )
				if ( isLogicalTrueValueSwitched (typeSpec.getDropDownValues()) )
					selected = !selected;

			// A non-empty per-item caption from getUI_ButtonCaptionTrue or
			// getUI_ButtonCaptionFalse takes precedence over the caption derived from the
			// drop-down values.
			if ( selected)
				if (!boolProperty.getUI_ButtonCaptionTrue().equals("")) {
					checkButton.setText(boolProperty.getUI_ButtonCaptionTrue());
				} 
				else {
					checkButton.setText(buttonCaptionTrue);
				}
			else if (!boolProperty.getUI_ButtonCaptionFalse().equals("")) {
				checkButton.setText(boolProperty.getUI_ButtonCaptionFalse());
			} 
			else {
				checkButton.setText(buttonCaptionFalse);
			}			
		}
	}
	
	@Override
	public int getComboWidth()
	{
		// 18 narrower than the base width, for example 150 becomes 132.
		return super.getComboWidth() - 18;
	}	
}
