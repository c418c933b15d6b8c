/*
 * Edits an inspector item through an InstantSearchList, adding a sharing toggle for peripheral
 * items that allow sharing, or a ">" button that jumps to the bean behind an inherited item.
 * createEditControl builds the widgets and seeds only the initial items. A ComboInstantLazyLoad
 * listener on FocusIn then loads the full list, its tooltips and error markers each time the list
 * gains focus. bindValues must run after createEditControl, since it binds whichever widgets exist
 * (search list text, toggle selection, button enablement) to the item's symbol through
 * dataBindingContext. The cut, copy and paste hooks act directly on the search list.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.Bean;
import com.lorridor.core.HWitems.PeripheralItem;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerEnumItem;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.ItemValueConverter;
import com.lorridor.databinding.util.ItemValueConverterForReadingOnly;
import com.lorridor.databinding.util.RawStringValueConverter;
import com.lorridor.ui.inspector.InspectorResources;
import com.lorridor.ui.swt.HtmlTooltip;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.ui.swt.widgets.InstantSearchList;
import com.lorridor.utils.number.NumberFormatter;
import com.lorridor.utils.runtime.Rap;
import com.lorridor.utils.text.UtilsText;

import java.math.BigInteger;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/*==========================================================================*/
/**
 * This class has the responsibility to edit an inspector item through an
 * instant search list.
 */
/*==========================================================================*/
public class ComboInstantSearchGraphicEditor extends BaseEditBoxGraphicalEditor
{
	/**
	 * Stays null until createEditControl runs; bindValues and the clipboard hooks rely on it being
	 * created first.
	 */
	protected InstantSearchList searchList;
	/**
	 * Created only for a PeripheralItem whose sharing is allowed, otherwise null; bindValues
	 * checks for null before binding it.
	 */
	protected Button btnSharing;
	/**
	 * Created only for inherited items when no sharing toggle is shown; the two buttons never
	 * exist together.
	 */
	protected Button btnInherited;

	/**
	 * Added to the combo width, minus the automatic button width, to size the composite that holds
	 * the list and any button.
	 */
	private final int WIDTH_SYNC = 3; // Use both side (I avoid left odd.)
	
	
	public ComboInstantSearchGraphicEditor( ) 
	{
	}

	@Override
	protected Control createEditControl(Composite parent) 
	{
		// Decided before the layout is built because it fixes the number of grid columns.
		boolean showSharingButton = false;
		if (property instanceof PeripheralItem)
		{
			if (((PeripheralItem)property).isSharingAllowed())
			{
				showSharingButton=true;
			}
		}
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		// Two columns put the toggle beside the list; the inherited button adds its column later
		// by incrementing this same layout object.
		gridLayout.numColumns = showSharingButton ? 2 : 1;
		gridLayout.marginHeight=0;
		gridLayout.horizontalSpacing=0;
		gridLayout.marginWidth=0;
		composite.setLayout(gridLayout);
		
		GridDataFactory.swtDefaults().grab(true, false).hint(getComboWidth()+WIDTH_SYNC-automaticButtonWidth, SWT.DEFAULT)
			.applyTo(composite);
		searchList = new InstantSearchList(composite, SWT.BORDER);
		//validate enable status
		searchList.setEnabled(property.isItemEnabled());
		
		// One listener bound to this property; each FocusIn reloads the full item list, tooltips
		// and error items, then resets the text.
		ComboInstantLazyLoad lazyLoad = new ComboInstantLazyLoad(property);
		//TODO: change to verify modify when possible
		searchList.addListener(SWT.FocusIn, lazyLoad);
		
		// If the current value is valid we want to preset the text as well
		if (property.getUI_Text()!=null)
		{
			// Preset here so the closed control shows the current value before any focus triggers
			// the full load.
			String textValue = null;
			// When the value was assigned automatically, the auto-selected text is shown instead
			// of the raw UI text.
			if (property.isAutomaticValueAssigned())
			{
				textValue=property.getAutoSelectedText();
			}
			else
			{
				textValue=property.getUI_Text();
			}
			// A minimal item set is seeded first, so the text set on the next line can match an
			// item.
			searchList.setItems(DropDownGraphicEditor.getItemsToInitialize(property));
			searchList.setText(textValue);
		}

		// Tooltips go on every child control, since the search list is itself a composite.
		for (org.eclipse.swt.widgets.Control item: searchList.getChildren())
		{
			enableTooltip(item);
		}
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		searchList.setLayoutData(gd);
		
		if (showSharingButton)
		{
			// The initial image matches the current sharing mode; bindValues later keeps it in
			// step with the model.
			btnSharing = new Button(composite, SWT.TOGGLE|SWT.FLAT);
			setSharingImage(btnSharing, ((PeripheralItem)property).isSharingMode());
			GridDataFactory.swtDefaults()
				.hint(BUTTON_SIZE, BUTTON_SIZE)// To be square
					.applyTo(btnSharing);
			HtmlTooltip sharingTooltip = SWTFactoryProxy.INSTANCE.createHtmlTooltip(btnSharing, 
					Messages.ComboInstatntSearchGraphicEditor_PinSharing_ToolTip);
			if (sharingTooltip!=null)
			{
				sharingTooltip.requestShift(new Point(TOOLTIP_SHIFT_X, TOOLTIP_SHIFT_Y));
			}
		}
		else if (property instanceof InheritedItem || property instanceof InheritedLinkItem)
		{
			// Changing the layout already set on the composite puts the button in a new column
			// beside the list.
			gridLayout.numColumns++;
			btnInherited = new Button(composite, SWT.PUSH);
			btnInherited.setText(">"); //$NON-NLS-1$
			GridDataFactory.swtDefaults()
			.hint(BUTTON_SIZE, BUTTON_SIZE)// Help to be squarish
				.applyTo(btnInherited);

			btnInherited.addSelectionListener(new SelectionAdapter() 
			{
				@Override
				public void widgetSelected(SelectionEvent e) 
				{
					// Only an SWTRenderer exposes the inspector plugin; pressing the button
					// switches the inspector to the inherited bean, and a null bean does nothing.
					if (getRenderer() instanceof SWTRenderer)
					{
						Bean inherited = null;
						if (property instanceof InheritedItem)
						{
							inherited = ((InheritedItem)property).getBean();
						}
						else if (property instanceof InheritedLinkItem)
						{
							inherited = ((InheritedLinkItem)property).getBean();
						}
						else
						{
							assert(false);
						}
						if (inherited!=null)
						{
							((SWTRenderer)getRenderer()).getInspectorPlugin().setInspectorData(inherited);
						}
					}
				}
			});
			//TODO: allMessages
			assert(property instanceof InheritedItem || 
					property instanceof InheritedLinkItem);
			String tooltipMessage = property instanceof InheritedItem ? 
					Messages.ComboInstatntSearchGraphicEditor_InheritedBtn_ToolTip :
					Messages.ComboInstatntSearchGraphicEditor_InheritedLinkedBtn_ToolTip;
			HtmlTooltip inheritedTooltip = SWTFactoryProxy.INSTANCE.createHtmlTooltip(btnInherited, 
					tooltipMessage);
			if (inheritedTooltip!=null)
			{
				inheritedTooltip.requestShift(new Point(TOOLTIP_SHIFT_X, TOOLTIP_SHIFT_Y));
			}
		}
		createPopupMenu(searchList);
		return composite;
	}
	@Override
	public void bindValues() 
	{
		super.bindValues();
		// Null strategies make bindValue use its default update strategies for that direction.
		UpdateValueStrategy targetToModel = null;
		UpdateValueStrategy modelToTarget = null;
		if (searchList!=null)
		{

			IObservableValue searchListWidgetValue = getComboInstantObservedBinding(searchList);
			// The model side is the item's symbol on its owner, read and written as a raw string.
			IObservableValue searchListModelValue = PExProperties.value(property.getSymbol(),
					new RawStringValueConverter(true), true).observe(property.getCompOwner());
			
			// Add value verify for number enum
			if (property instanceof IntegerEnumItem)
			{
				targetToModel = new UpdateValueStrategy();
				// Set the validation strategy
				// When the value is empty, show an error message
				targetToModel.setAfterGetValidator(new IValidator() {
					
					@Override
					public IStatus validate(Object value) 
					{
						// A value that switches the property back to automatic passes before the
						// empty check.
						if (doesSelectedValueSwitchPropertyToAutomatic(property, value))
						{
							//TODO: manage also fixed value when is in automatic when set style is disabled
							return ValidationStatus.ok();
						}
						IStatus status = null;
						// Only empty text fails here; other non-numeric text passes the validator
						// and is left to the converter.
						if ("".equals(value)) //$NON-NLS-1$
						{
							//TODO: all messages
							status = ValidationStatus.error("Illegal number format");
						} 
						else
						{
							status = ValidationStatus.ok();
						}

						return status;
					}
				});
				// Add also a formatter to use Decimal Mode if needed
				targetToModel.setConverter(new Converter(String.class, String.class) 
				{
					@Override
					public Object convert(Object fromObject) 
					{
						Object output = null;
						if (fromObject instanceof String)
						{
							String from = (String)fromObject;
							try 
							{
								// A parsed number is stored in decimal with a "D:" prefix; for
								// example a parsed value of 31 becomes "D:31".
								BigInteger newValue = NumberFormatter.getBigInteger(from);
								output= "D:"+ newValue.toString(10); //$NON-NLS-1$
							} catch (NumberFormatException e) {
								// If the value is non valid, I assign the value and I leave the work to 
								// the validator
								output = from; //NB: output is ignored when value is non valid
							}
						}
						return output;
					}
				});
			}
			else if (isAbleOverrideValue(property))
			{
				//TODO: Check if like all editor must be moved 
				targetToModel = new UpdateValueStrategy();
				// Text that exactly matches a list item goes to the model unchanged; any other
				// text loses its display prefix and gets PREFIX_SAVE_CUSTOM_VALUE.
				targetToModel.setConverter(new Converter(String.class, String.class) 
				{
					@Override
					public Object convert(Object fromObject) 
					{
						Object output = fromObject;
						// Here I remove the Custom value text when present.
						// When there is a matching item, the Custom value text is not managed.
						if (!searchList.getItems().contains(output))
						{
							output = PREFIX_SAVE_CUSTOM_VALUE+ fromObject.toString().replace(Messages.ComboInstatntSearchEditor_CustomValueTextPrefix, ""); //$NON-NLS-1$
						}
						return output;
					}
				});
				modelToTarget= new UpdateValueStrategy();
				// Whenever extra value 0 holds a custom value, the displayed text becomes the
				// prefix plus that value, whatever the model text is.
				modelToTarget.setConverter(new Converter(String.class, String.class) 
				{
					@Override
					public Object convert(Object fromObject) 
					{
						Object textValue = fromObject;
						//TODO: check when it's disabled
						// Are we in presence of a custom value?
						if (!UtilsText.isEmpty((String)property.getExtraValue(0)))
						{
							textValue = Messages.ComboInstatntSearchEditor_CustomValueTextPrefix + 
									property.getExtraValue(0);
						}
						return textValue;
					}
				});
			}
			Binding binding=dataBindingContext.
					bindValue(searchListWidgetValue, searchListModelValue,targetToModel,modelToTarget);
			
			// Status decoration, enablement, previous-value support and revert all hang off this
			// one binding, so they are added after it exists.
			createPropertyStatusDecoration(binding);
			bindEnablement(searchList, dataBindingContext);
			addPreviousValueSupport(searchList);
			// Add support for update to model fault
			bindModelRevertValue(binding);
		}

		if (btnSharing!=null)
		{
			// Toggle selection is bound to the item's sharing mode; the listener below also swaps
			// the image, since the binding only moves the selection state.
			IObservableValue labelWidgetSharing = WidgetProperties.selection().observe(btnSharing);
			IObservableValue labelModelSharing = PExProperties.value(property.getSymbol(),
					new SharingButtonConverter(), true).observe(property.getCompOwner());
			dataBindingContext.bindValue(labelWidgetSharing, labelModelSharing);
			// Manage Enable state
			bindEnablement(btnSharing, dataBindingContext);
			IValueChangeListener valueChangeListener = new IValueChangeListener() {
				
				@Override
				public void handleValueChange(ValueChangeEvent event) {
					Object value = event.getObservableValue().getValue();
					if (value instanceof Boolean)
					{
						Boolean sharingOn = (Boolean)value;
						setSharingImage(btnSharing,sharingOn);
					}
				}
			};
			labelModelSharing.addValueChangeListener(valueChangeListener);
		}
		if (btnInherited!=null)
		{
			// The ">" button is enabled only while the item has an associated bean, as computed by
			// InheritedItemAssociated.
			IObservableValue targetEnabled = WidgetProperties.enabled().observe(btnInherited);
			IObservableValue modelEnabled = PExProperties.value(property.getSymbol(),
					new InheritedItemAssociated(), true).observe(property.getCompOwner());
			dataBindingContext.bindValue(targetEnabled, modelEnabled);
		}
	}
	
	/**
	 * Read-only converter returning TRUE when the inherited or inherited-link item has a bean,
	 * FALSE otherwise, including for other item types.
	 */
	private static class InheritedItemAssociated extends ItemValueConverterForReadingOnly
	{
		public InheritedItemAssociated()
		{
		}
		@Override
		public Object getItemValue(InspItem item) 
		{
			Bean inherited = null;
			if (item instanceof InheritedItem)
			{
				inherited = ((InheritedItem)item).getBean();
			}
			else if (item instanceof InheritedLinkItem)
			{
				inherited = ((InheritedLinkItem)item).getBean();
			}
			else
			{
				assert(false);
			}
			return inherited!=null ? Boolean.TRUE : Boolean.FALSE;
		}
		@Override
		public Object getItemValueType() 
		{
			return Boolean.class;
		}
	}
	/**
	 * Reads sharing mode from a PeripheralItem (FALSE for any other item) and writes it back only
	 * to a PeripheralItem.
	 */
	private class SharingButtonConverter extends ItemValueConverter
	{
		public SharingButtonConverter()
		{
		}
		@Override
		public Object getItemValueType() 
		{
			return Boolean.class;
		}

		@Override
		public Object getItemValue(InspItem item) 
		{
			if (item instanceof PeripheralItem)
			{
				return ((PeripheralItem)item).isSharingMode();
			}
			return Boolean.FALSE;
		}
		@Override
		public void setItemValue(InspItem item, Object value) 
		{
			// Only a value whose text is "true", ignoring case, turns sharing on; any other text
			// turns it off.
			boolean boolValue = Boolean.parseBoolean(value.toString());
			if (item instanceof PeripheralItem)
			{
				((PeripheralItem)item).setSharingMode(boolValue);
			}
		}
	}
	protected void setSharingImage(Button btn, Boolean sharingOn)
	{
		// The model listener can fire after the button is disposed, and setting an image on a
		// disposed widget would fail.
		if (btn.isDisposed())
		{
			return;
		}
		btn.setImage(InspectorResources.getSharedImage(sharingOn ? "shared_rt" :  //$NON-NLS-1$
			"shared_dt", //$NON-NLS-1$
				"inspector")); //$NON-NLS-1$
	}
	@Override
	protected boolean isSupportedCutCopyPaste()
	{
		return searchList.isEnabled();
	}

	@Override
	protected boolean isCutEnabled() 
	{
		// Selection x and y are the start and end offsets, so equal values mean nothing is
		// selected; cut also needs an editable list.
		if ((searchList.getSelection().x==searchList.getSelection().y) ||
				(!searchList.getEditable()))
		{
			return false;
		}
		return true;
	}

	@Override
	protected void cut() {
		searchList.cut();
	}

	@Override
	protected boolean isCopyEnabled() {
		// Copy needs only a non-empty selection, so it works on a read-only list too.
		if (searchList.getSelection().x==searchList.getSelection().y)
		{
			return false;
		}
		return true;
	}

	@Override
	protected void copy() {
		searchList.copy();
	}

	@Override
	protected boolean isPasteEnabled() 
	{
		// Do nothing if we are not able to access the low level service 
        // required to support that.
		if (Rap.isActive())
		{
			return false;
		}
		try 
		{ 
			// The clipboard is reached by reflection, so this class has no compile-time link to
			// the Clipboard type.
			Class<?> clipboardClass = Class.forName("org.eclipse.swt.dnd.Clipboard");  //$NON-NLS-1$
	
			Object clipboard = clipboardClass.getConstructor(Display.class).newInstance(Display.getDefault()); 
			Object content = clipboardClass.getDeclaredMethod("getContents", Transfer.class). //$NON-NLS-1$
					invoke(clipboard, TextTransfer.getInstance()); 
			// The native clipboard made for this check is released at once.
			clipboardClass.getMethod("dispose").invoke(clipboard); //$NON-NLS-1$
			// Paste is enabled only when the clipboard holds text and the list is editable.
			if ((content == null) || (!searchList.getEditable())) 
			{ 
				return false;
			}
			return true;
		}
		catch (Exception ex)
		{
			// Any reflection failure leaves paste disabled.
			assert(false);
		}
		return false;
	}

	@Override
	protected void paste() {
		searchList.paste();
	}
}
