/*
 * Builds a group of SWT radio buttons for an enum or boolean inspector item and binds it to that
 * item, optionally ending with a custom-value radio plus a text field and an Apply button.
 * createRadioControl creates the widgets first and binds them second, because bindValues reads the
 * radios list and the text field. The selected Button is held in a WritableValue. Toward the item
 * it is bound as the button's label, and back from the item as the radio at the item's current
 * index. The fields are package-visible and shared with CustomValueSelectionAdapter, which writes
 * target, previousRadio and the item text. When the item's type spec may change, a new type spec
 * name disposes the radios and builds them again.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.EnumPred;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.ItemEnablementNotFrozen;
import com.lorridor.databinding.util.ItemTypeSpecName;
import com.lorridor.databinding.util.RawStringValueConverter;
import com.lorridor.ui.swt.ITooltipProvider;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.os.OSDetect;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Graphical editor for radio buttons.<br>
 * There could be set a binding for TypeSpecName if this item has to be reinitialized
 * and refresh the layout
 */
public class RadioGraphicalEditor extends BaseEditBoxGraphicalEditor{
	
	/**
	 * Set only when the property is an EnumItem or a BoolItem; every later method reads the
	 * drop-down values and the index through it.
	 */
	EnumPred enumProperty;
	Composite composite;
	/**
	 * Holds one radio per drop-down value, in the same order, followed by the custom-value radio
	 * when override is allowed. List index equals drop-down index, which is how the item's index
	 * and the automatic text are mapped to a button.
	 */
	List<Button> radios;
	/**
	 * The widget-side observable, holding the selected Button or null.
	 */
	WritableValue target;
	WritableValue typeSpecName;
	/**
	 * The button most recently made the selection, deselected when another takes its place. It is
	 * reset to null before a rebuild because its widget is disposed.
	 */
	Button previousRadio=null;
	/**
	 * Both the text field and the Apply button stay null unless a custom-value radio has been
	 * created.
	 */
	Text text;
	Button apply;
	boolean horizontalStyle;
	/**
	 * Remembers the radio that last received the automatic font or color, so that a later null
	 * font or color can be applied back to it.
	 */
	Button lastAutomaticRadio=null;
	/**
	 * Width of each vertical radio: 140 on Windows and 170 elsewhere. The custom sash uses 5 less,
	 * for example 135 on Windows.
	 */
	static final int COMPOSITE_WIDTH = OSDetect.isWindows() ? 140 : 170;
	
	@NonNull
	static final String CUSTOM_VALUE_STRING = Messages.RadioGraphicalEditor_CustomBitfieldValue;
	
	/**
	 * Stores the item and its name label before createEditControl reads them. It binds afterwards
	 * because bindValues works on the radios and text field created here.
	 */
	public Control createRadioControl(Composite parent,InspItem property,Control itemNameLabel){
		this.property=property;
		this.itemNameLabel=itemNameLabel;
		Control control = createEditControl(parent);
		bindValues();
		return control;
	}
	
	@Override
	protected Control createEditControl(final Composite parent) {
		// Only the HORIZONTAL_RADIO style lays the radios out in a row; every other style stacks
		// them in a column.
		horizontalStyle = property.getUI_StyleRaw() == Types.EnumItemStyle.HORIZONTAL_RADIO ? true : false;
		// Only enum and boolean items get radios. For any other item no composite is created here,
		// and whatever the composite field already holds is returned.
		if (property instanceof EnumItem) {
			enumProperty = (EnumItem) property;
		} else if (property instanceof BoolItem) {
			enumProperty = (BoolItem) property;
		} else {
			return composite;
		}
		radios = new ArrayList<Button>();
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new RowLayout(horizontalStyle ? SWT.HORIZONTAL : SWT.VERTICAL));
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		createRadioButtons();
		return composite;
	}

	/**
	 * Creates the radios and then selects the initial one. For example, three drop-down values
	 * with override allowed give nbOfButtons 4. Indices 0 to 2 take the value texts, and index 3
	 * becomes the custom-value radio with its text field and Apply button in a sash.
	 */
	void createRadioButtons() {
		boolean customValue = false;
		// An item without drop-down values gets no radios at all.
		if(!(enumProperty instanceof IPEInspectorItemWithDropDown)) return;
		List<IInspectorDropDownValue>items=((IPEInspectorItemWithDropDown)enumProperty).getDropDownValues();
		int nbOfButtons=items.size();
		if(isAbleOverrideValue(property))nbOfButtons++;
		for (int index = 0; index < nbOfButtons; index++) {
			Button radio = new Button(composite, SWT.RADIO);
			createPopupMenu(radio);
			
			// Used to prevent radio button to stick between two lines when it is vertical type	
			if(!horizontalStyle)
				radio.setLayoutData(new RowData( COMPOSITE_WIDTH, SWT.DEFAULT)); // make this width enough to fit with the label
			// Selecting a regular radio pushes it into target, which updates the item through the
			// binding. It also empties the custom text and disables the custom-value radio. The
			// custom-value radio is excluded here, since it becomes selected only through Apply or
			// Enter.
			radio.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					Button button = (Button) event.widget;
					if(button.getSelection() && !button.getText().equals(CUSTOM_VALUE_STRING)){
						target.setValue(button);
						if(text != null){
							text.setText(""); //$NON-NLS-1$
							Button lastRadio=radios.get(radios.size()-1);
							lastRadio.setEnabled(false);
						}
					}
				}
			});
			
			radios.add(radio);
			// The final index is the custom-value radio only when override is allowed; otherwise
			// every index maps to a drop-down value.
			if(isAbleOverrideValue(property) && index+1==nbOfButtons){
				radio.setText(CUSTOM_VALUE_STRING);
				radio.setEnabled(false);
				SashForm sash = new SashForm(composite, SWT.HORIZONTAL);
				// The sash is 21 pixels high on Windows and 33 elsewhere.
				sash.setLayoutData(new RowData(COMPOSITE_WIDTH-5, OSDetect.isWindows() ? 21 : 33));
									
				text = new Text(sash,SWT.BORDER);
				
				// A stored non-empty extra value 0 is restored as the custom text, and the
				// custom-value radio starts selected and enabled. Setting customValue then keeps
				// the radio at the item's index from also being selected below.
				if(enumProperty.getExtraValue(0)!=null && 
				   !enumProperty.getExtraValue(0).equals("")){ //$NON-NLS-1$
					text.setText((String)enumProperty.getExtraValue(0));
					radio.setSelection(true);
		    		radio.setEnabled(true);
		    		customValue = true;
				}
				apply = new Button(sash,SWT.NONE);
				// Apply starts disabled. The modify listener below enables it only while the text
				// field is non-empty.
				apply.setEnabled(false);
				apply.setText(Messages.RadioGraphicalEditor_ApplyButton); 
				apply.addSelectionListener(new CustomValueSelectionAdapter(this));
				
				text.addKeyListener(new KeyAdapter() {					
					@Override
					public void keyPressed(KeyEvent e) {
						// Enter applies the custom value exactly as Apply does, but only while
						// Apply is enabled, which means the text is non-empty.
						if (e.character == '\r') {
							if (apply.isEnabled()) {
								new CustomValueSelectionAdapter(RadioGraphicalEditor.this).widgetSelected(null);
							}
						}
					}
				});
				
				text.addModifyListener(new ModifyListener() {
					
					@Override
					public void modifyText(ModifyEvent e) {
						if(text.getText().isEmpty()){
							apply.setEnabled(false);
						}else
							apply.setEnabled(true);
					}
				});
				
			}else{
				radio.setText(items.get(index).getText());
				// The tooltip of each regular radio combines that value's description with the
				// group hint, as built in RadioTooltipProvider.
				SWTFactoryProxy.INSTANCE.createHtmlTooltip(radio, new RadioTooltipProvider(
						items.size() > index ? items.get(index).getDescription() : null), new Point(TOOLTIP_SHIFT_X, TOOLTIP_SHIFT_Y));
				// Regular radios start with the item's enabled state; bindEnablement in bindValues
				// keeps them in step afterwards.
				radio.setEnabled(property.isItemEnabled());
			}
		}
		
		// When an automatic value is assigned, the radio whose text equals the automatic text is
		// selected. Otherwise the radio at the item's index is selected, if that index is in range
		// and no custom value was restored. For example, index 2 with 4 radios selects the third
		// radio, and -1 selects none.
		int defaultValue=enumProperty.getIndex();
		if(enumProperty.isAutomaticValueAssigned()){
			for(int index=0;index<items.size();index++){
				IInspectorDropDownValue item=items.get(index);
				if(item.getText().equals(enumProperty.getAutoSelectedText())){
					radios.get(index).setSelection(true);
					break;
				}
			}
			
		}else if(defaultValue!=-1 && radios.size()>defaultValue && !customValue){
			radios.get(defaultValue).setSelection(true);
		}
	}
	
	/**
	 * Applies the font only to the radio whose text is the automatic text, found by its position
	 * in the drop-down texts, and remembers that radio. A null font is passed to the remembered
	 * radio instead, and in SWT that restores its default font.
	 */
	@Override
	protected void changeFontForWidgetWithAutomatic(Control control, Font font) {
		List<String> typeSpecValues = getDropDownItems();
		if (font != null) {
			if(typeSpecValues.contains(enumProperty.getAutoSelectedText())){				
				lastAutomaticRadio = radios.get(typeSpecValues.indexOf(enumProperty.getAutoSelectedText()));
				lastAutomaticRadio.setFont(font);
			}
		} else if (lastAutomaticRadio != null) {
				lastAutomaticRadio.setFont(font);
		}
	}
	
	/**
	 * Does for the foreground color what the font method above does for the font: a color goes to
	 * the automatic radio, and null goes to the remembered one.
	 */
	@Override
	protected void changeForegroundForWidgetWithAutomatic(Control control, Color color) {
		List<String> typeSpecValues = getDropDownItems();
		if (color != null) {
			if(typeSpecValues.contains(enumProperty.getAutoSelectedText())){				
				lastAutomaticRadio = radios.get(typeSpecValues.indexOf(enumProperty.getAutoSelectedText()));
				lastAutomaticRadio.setForeground(color);
			}
		} else if (lastAutomaticRadio != null) {
			lastAutomaticRadio.setForeground(color);
		}
	}

	/**
	 * Returns the drop-down texts in the order of the radios, so a position in this list is also
	 * an index into radios.
	 */
	@NonNull List<String> getDropDownItems() {
		List<String> typeSpecValues = new ArrayList<String>();
		for(IInspectorDropDownValue item : enumProperty.getDropDownValues()) {
			typeSpecValues.add(item.getText());
		}
		return typeSpecValues;
	}
	
	@Override
	public void bindValues() {
		super.bindValues();
		// A new target is created on each call, so only this call's listener and binding act on
		// it.
		target = new WritableValue();
		target.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				// Only when no custom value is stored: null selects the radio of the automatic
				// text, while the automatic value is assigned, and clears the custom text. The
				// custom-value radio is never selected here.
				Button button=(Button)event.getObservableValue().getValue();
				if(enumProperty.getExtraValue(0)==null || 
				   enumProperty.getExtraValue(0).equals("")){ //$NON-NLS-1$
					if(button==null){
						List<String> typeSpec=getDropDownItems();
						if(enumProperty.isAutomaticValueAssigned() && typeSpec.contains(enumProperty.getAutoSelectedText())){
							button=radios.get(typeSpec.indexOf(enumProperty.getAutoSelectedText()));
							button.setSelection(true);
							if(text!=null){
								text.setText(""); //$NON-NLS-1$
								Button lastRadio=radios.get(radios.size()-1);
								lastRadio.setEnabled(false);
							}
						}
					}else if(!isAbleOverrideValue(property) || !button.equals(radios.get(radios.size()-1)))
						button.setSelection(true);
				}
				// Runs whether or not a custom value is stored, so the previous radio is still
				// cleared and previousRadio always follows the latest value, including null.
				if(previousRadio != null && !previousRadio.equals(button))
					previousRadio.setSelection(false);
				previousRadio = button;
			}
		});
		// Observes the item's raw string value. The overridden setItemValue drops null and the
		// custom-value label, so clearing the selection or picking the custom-value radio never
		// writes that label as the item value.
		IObservableValue model = PExProperties.value(property.getSymbol(),
				new RawStringValueConverter(){
			@Override
			public void setItemValue(InspItem item,Object value){
				if(value==null || value.equals(CUSTOM_VALUE_STRING))return;
				super.setItemValue(item,value);
			}
		},true).observe(property.getCompOwner());
		// From widget to item, a Button becomes its label text and null stays null; setItemValue
		// above then ignores the null.
		dataBindingContext.bindValue(target, model, new UpdateValueStrategy()
				.setConverter(new IConverter() {
					@Override
					public Object getToType() {
						return String.class;
					}

					@Override
					public Object getFromType() {
						return Button.class;
					}

					@Override
					public Object convert(Object fromObject) {
						if (fromObject != null) {
							Button button = (Button) fromObject;
							return button.getText();
						}
						return null;
					}
				}), new UpdateValueStrategy().setConverter(new IConverter() {
			@Override
			public Object getToType() {
				return Button.class;
			}

			@Override
			public Object getFromType() {
				return String.class;
			}

			// Model to widget ignores the string and uses the item's current index. The automatic
			// value, and as at creation an index of -1 or out of range, map to null.
			@Override
			public Object convert(Object fromObject) {
				String value = (String) fromObject;
				int index = enumProperty.getIndex();
				if (!CommonStrings.AUTOMATIC_ITEM_VALUE.equals(value) && index != -1 && radios.size() > index) {
					return radios.get(index);
				}
				return null;
			}
		}));
		// The name label gets a status decoration bound to the same item value.
		if (itemNameLabel != null){
			IObservableValue nameLabel = new HelperObservableValue4SwtControlStsDecorator(itemNameLabel);
			Binding binding = dataBindingContext.bindValue(nameLabel, model);	
			createPropertyStatusDecoration(binding);
		}
		// The rebuild listener is installed only for items whose type spec is changeable and whose
		// TypeAssignment is 1.
		if(enumProperty.isTypeSpecChangeable() && enumProperty.TypeAssignment==1){
			
			typeSpecName = new WritableValue();
			typeSpecName.addValueChangeListener(new IValueChangeListener() {
				
				// Starts null, so the first change after the skipped binding event always counts
				// as a new name.
				private String previousTypeSpecName;
				boolean enterLoop = false;
				@Override
				public void handleValueChange(ValueChangeEvent event) {
					// The first event, fired when the binding is created, is skipped. Later
					// changes to a new name dispose all radios and the custom text and Apply
					// button with their sash, then rebuild them and bind their enablement. The
					// renderer is laid out before the composite.
					if(!typeSpecName.getValue().toString().equals(previousTypeSpecName) && enterLoop){
						// The old buttons are about to be disposed, so no reference to them may
						// survive.
						previousRadio = null;
						for(Button radio:radios)
							radio.dispose();
						// The text field's parent is the sash, so the sash holding the text field
						// and the Apply button is disposed along with them.
						if(apply != null)
							if(isAbleOverrideValue(property)){
								text.getParent().dispose();
								text.dispose();
								apply.dispose();
							}
						// A new list is needed because createRadioButtons appends to radios.
						radios = new ArrayList<Button>();
						createRadioButtons();
						// Enablement is bound again for the new regular radios. The custom-value
						// radio is left out because its enablement follows the custom text and the
						// selection listeners.
						for(Button radio:radios)
							if(!radio.getText().equals(CUSTOM_VALUE_STRING))
								bindEnablement(radio, dataBindingContext);
						if(text!=null)
							dataBindingContext.bindValue(WidgetProperties.enabled().observe(text), PExProperties.value(property.getSymbol(), new ItemEnablementNotFrozen(), true).observe(property.getCompOwner()));
						getRenderer().layout();
						composite.layout();
						previousTypeSpecName = typeSpecName.getValue().toString();
					}
					enterLoop=true;
				}
			});
			
			// Binding this model to typeSpecName fires the initial event that the listener skips;
			// later type spec changes from the item reach the listener through it.
			IObservableValue typeSpecModel =PExProperties.value(
					property.getSymbol(),new ItemTypeSpecName(),true).observe(property.getCompOwner());
			dataBindingContext.bindValue(typeSpecName, typeSpecModel);
		}
		
		// Enablement is bound for the regular radios only; the custom-value radio is enabled and
		// disabled by the selection listeners instead.
		for(Button button:radios)
			if(!button.getText().equals(CUSTOM_VALUE_STRING))
				bindEnablement(button, dataBindingContext);
		
		// The custom text field is enabled according to the item's enablement-not-frozen state.
		if(text!=null){
			 IObservableValue modelEditable = PExProperties.value(property.getSymbol(),
					 new ItemEnablementNotFrozen(),true).observe(property.getCompOwner());
			 
			  ISWTObservableValue targetEditable = WidgetProperties.enabled().observe(text);
			  dataBindingContext.bindValue(targetEditable, modelEditable);
		}
		
	}
	
	/**
	 * A null control is ignored. Otherwise the control gets a tooltip with no per-radio hint, only
	 * the group hint and any disabled message.
	 */
	@Override
	protected void enableTooltip(@Nullable Control control) {
		if (control == null) {
			return;
		}
		SWTFactoryProxy.INSTANCE.createHtmlTooltip(control, new RadioTooltipProvider(null), new Point(TOOLTIP_SHIFT_X, TOOLTIP_SHIFT_Y));
		
	}
	
	/**
	 * Builds an HTML tooltip from the radio's own hint followed by a line break, then the group
	 * hint. The group hint comes from the service and falls back to the item hint when the service
	 * returns null. The disabled message is added last. For example, hint A with group hint B
	 * gives A<br/>B before that message.
	 */
	private class RadioTooltipProvider implements ITooltipProvider {
		
		private String radioHint;

		public RadioTooltipProvider(String radioHint) {
			this.radioHint = radioHint;
		}
		
		@Override
		public String getToolTipText() {
			// radio item hint
			String text = radioHint != null ? radioHint + "<br/>" : "";
			
			// group item hint
			String tooltipText = property.getItemHintFromService(true, 4);
			if (tooltipText == null) {
				tooltipText = enumProperty.getItemHint();
			}
			text += tooltipText;
			text = AbstractSWTPropertyEditor.appendDisabledMessageInTooltip(text, property);
			return text;
		}
		
	}
}
