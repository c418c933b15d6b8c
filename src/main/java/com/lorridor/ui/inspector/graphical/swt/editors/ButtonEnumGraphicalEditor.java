/*
 * Edits an enumeration inspector item as a toggle button or check box by mapping the button's
 * boolean selection to one of two enum entries. A two-way binding uses convertBoolToEnumItem and
 * convertEnumItemToBool, which pick the entry at each end of the drop-down list (skipping an
 * automatic entry) and decide which end means true. For toggle buttons the caption shows the
 * current enum text, or a not-set message in red when it is empty. The toggle is also unselected
 * while disabled and re-synced from the model when enabled. createEditControl must run before
 * bindValues, because binding uses the stored button.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.RawStringValueConverter;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Creates a toggle button or a check box.
 * 
 * 
 * Used for Enumeration type of properties.
 *
 */
public class ButtonEnumGraphicalEditor extends BaseEditBoxGraphicalEditor {

	/**
	 * Null until createEditControl runs; bindValues binds nothing while it is null.
	 */
	@Nullable private Button button;
	
	@Override
	protected Control createEditControl(Composite parent) {

		// BUTTON style gives a toggle; every other style gives a check box.
		Button btn = new Button(parent, property.getUI_StyleRaw() == Types.EnumItemStyle.BUTTON ? SWT.TOGGLE : SWT.CHECK);
		
		if ( showNoLabel() )
		{
			btn.setText(property.getItemName());			
		}
		
		if ((btn.getStyle() & SWT.TOGGLE) != 0) {
			
			// The initial caption is the auto-selected text when an automatic value is assigned,
			// otherwise the item's text.
			setButtonTextWithCheck(btn, property.isAutomaticValueAssigned() ? property.getAutoSelectedText() : property.getText());
			
			// Layout hints are applied only when the parent carries GridData. In a wrapped layout
			// the button fills horizontally; otherwise it gets a fixed width hint like the one in
			// the boolean editor.
			if ( parent.getLayoutData() instanceof GridData )
			{
				GridDataFactory gdFactory = GridDataFactory.swtDefaults().grab(true, false);
				boolean parentWrappedLayout = isParentWrappedLayout();
				
				if (parentWrappedLayout)
					gdFactory = gdFactory.align(GridData.FILL, GridData.CENTER);
				else
					gdFactory = gdFactory.hint(getTextWidth() + COMPOSITE_WIDTH_SYNC - automaticButtonWidth, SWT.DEFAULT);
				
				gdFactory.applyTo(btn);
			}
		}
		
		createPopupMenu(btn);

		parent.setBackgroundMode(SWT.INHERIT_FORCE);
		
		button = btn;
		
		return btn;
	}
	
	
	@Override
	public void bindValues() {
		
		super.bindValues();
		
		final Button buttonWidget = button;
		if (buttonWidget != null) {
			IObservableValue widgetValue = WidgetProperties.selection().observe(buttonWidget);
			
			// The model side is the item's raw string value, which the converters below translate
			// to and from the button's selection.
			IObservableValue modelValue = PExProperties.value(property.getSymbol(), new RawStringValueConverter(true), true).observe(property.getCompOwner());
			if ((buttonWidget.getStyle() & SWT.TOGGLE) != 0) {

				final IValueChangeListener changeTextListener = new IValueChangeListener() {
					public void handleValueChange(ValueChangeEvent event) {
						// The caption comes from the model's new string, not from the selection.
						// In a wrapped layout the parent editor's container is laid out again,
						// with all descendants, so the new caption width is taken into account.
						setButtonTextWithCheck(buttonWidget, (String) event.getObservableValue().getValue());
						if ( isParentWrappedLayout() ) {
							
							ISWTPropertyEditor parent = getParentEditor();
							assert(parent != null);
							
							Composite parentContainer = parent.getContainer();
							if ( parentContainer != null )
								parentContainer.layout(true, true);
						}
					}
				};
				modelValue.addValueChangeListener(changeTextListener);
				buttonWidget.addDisposeListener(new DisposeListener() {

					@Override
					public void widgetDisposed(DisposeEvent e) {
						// Detaches the caption listener together with the widget so that model
						// changes stop touching a disposed button.
						modelValue.removeValueChangeListener(changeTextListener);
					}
				});
			}

			final UpdateValueStrategy modelToTarget = new UpdateValueStrategy();

			final UpdateValueStrategy targetToModel = new UpdateValueStrategy();
			
			// Widget to model: the selection is turned into the text of the chosen end entry, or
			// null when the item has no type spec.
			targetToModel.setConverter(new Converter(Boolean.class, String.class) {
				@Override
				public Object convert(Object fromObject) {
					Boolean boolValue = (Boolean)fromObject;
					IInspectorDropDownItemTypeSpec type = property.getTypeSpec();
					return convertBoolToEnumItem(boolValue, type);
				}
			});

			modelToTarget.setConverter(new Converter(String.class, Boolean.class) {
				@Override
				public Object convert(Object fromObject) {
					String strValue = (String) fromObject;
					IInspectorDropDownItemTypeSpec type = property.getTypeSpec();
					return convertEnumItemToBool(strValue, type);
				}
			});			
			
			// bindValue takes the target-to-model strategy first and the model-to-target strategy
			// second.
			Binding binding = dataBindingContext.bindValue(widgetValue, modelValue, targetToModel,modelToTarget);
			createPropertyStatusDecoration(binding);

			final IObservable observedEnablement = bindEnablement(buttonWidget, dataBindingContext).getModel();
			
			if ((buttonWidget.getStyle() & SWT.TOGGLE) != 0)
			{
				if (!buttonWidget.getEnabled())
				{
					buttonWidget.setSelection(false);
				}
				final IChangeListener unselectionListener = new IChangeListener() {
					
					@Override
					public void handleChange(ChangeEvent event) {
						// Assumes the event source is an IObservableValue holding a Boolean.
						Boolean enable = (Boolean)((IObservableValue)event.getSource()).getValue();
						if ( enable )
							binding.updateModelToTarget();
						else
							buttonWidget.setSelection(false);
					}
				};					
	
				observedEnablement.addChangeListener(unselectionListener);
				buttonWidget.addDisposeListener(new DisposeListener() {
	
					@Override
					public void widgetDisposed(DisposeEvent e) {
						observedEnablement.removeChangeListener(unselectionListener);						
					}
	
				});				
			}
		}
	}

	/**
	 * Returns null when either argument is null, and throws on an empty list. Example: for
	 * [AUTOMATIC_ITEM_VALUE, Low, High] where High is not a logical-true text, first = Low and
	 * last = High, so true maps to Low and false to High. If High were logical true, true would
	 * map to High.
	 */
	static @Nullable public String convertBoolToEnumItem(@Nullable Boolean boolValue, @Nullable IInspectorDropDownItemTypeSpec type)
	{
		String outputValue = null;
		if ( boolValue != null && type != null ) {
			List<IInspectorDropDownValue> items = type.getDropDownValues();
			String firstItemValue = items.get(0).getText();
			String lastItemValue = items.get(items.size()-1).getText();
			if ( items.size() > 2 ) {
				if ( CommonStrings.AUTOMATIC_ITEM_VALUE.equals(firstItemValue) )
					firstItemValue = items.get(1).getText();
				else if ( CommonStrings.AUTOMATIC_ITEM_VALUE.equals(lastItemValue) )
						lastItemValue = items.get(items.size()-2).getText();
			}
			
			// The logical-true test uses the last value after the automatic entry has been
			// skipped.
			if ( Types.EnumItemStyle.isLogicalTrueValue(lastItemValue) )
				outputValue = boolValue ? lastItemValue : firstItemValue;
			else
				outputValue = boolValue ? firstItemValue : lastItemValue;
		}
		return outputValue;
	}
	
	/**
	 * The inverse of convertBoolToEnumItem. It compares case-insensitively against whichever end
	 * stands for true, so any string matching neither end gives false. Example: "low" with first =
	 * Low, where the last entry is not logical true, gives true.
	 */
	static @Nullable public Boolean convertEnumItemToBool(@Nullable String strValue, @Nullable IInspectorDropDownItemTypeSpec type)
	{
		Boolean outputValue = null;
		if ( strValue != null && type != null ) {
			List<IInspectorDropDownValue> items = type.getDropDownValues();
			String firstItemValue = items.get(0).getText();
			String lastItemValue = items.get(items.size()-1).getText();
			if ( items.size() > 2 ) {
				if ( CommonStrings.AUTOMATIC_ITEM_VALUE.equals(firstItemValue) )
					firstItemValue = items.get(1).getText();
				else if ( CommonStrings.AUTOMATIC_ITEM_VALUE.equals(lastItemValue) )
						lastItemValue = items.get(items.size()-2).getText();
			}
			
			if ( Types.EnumItemStyle.isLogicalTrueValue(lastItemValue) )
				outputValue = strValue.equalsIgnoreCase(lastItemValue);
			else
				outputValue = strValue.equalsIgnoreCase(firstItemValue);
		}
		return outputValue;
	}
	
	static public void setButtonTextWithCheck(Button btn, String textValue) {
		// An empty value shows the not-set message in red; otherwise setForeground(null) restores
		// the default color.
		if (UtilsText.isEmpty(textValue)) {
			btn.setText(Messages.ButtonEnumGraphicalEditor_NotSet);
			btn.setForeground(btn.getDisplay().getSystemColor(SWT.COLOR_RED));
		} 
		else {
			btn.setForeground(null);
			btn.setText(textValue);
		}
	}
	
	@Override
	protected boolean showNoLabel() {
		// Only the CHECKBOX style can hide the separate label.
		return property.getUI_StyleRaw() == Types.EnumItemStyle.CHECKBOX ? property.isInTheListWithUICheckBoxesOnly() : false;
	}
	
	@Override
	protected void changeFontForWidgetWithAutomatic(Control control, Font font)
	{
		if ( showNoLabel() && property.getUI_StyleRaw() != Types.EnumItemStyle.CHECKBOX )
			return;
		
		super.changeFontForWidgetWithAutomatic(control, font);
	}

	@Override
	protected void changeForegroundForWidgetWithAutomatic(Control control,	Color color) {
		if ( showNoLabel() && property.getUI_StyleRaw() != Types.EnumItemStyle.CHECKBOX )
			return;
		
		super.changeForegroundForWidgetWithAutomatic(control, color);
	}
}
