package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.CompilerSelectionItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerEnumItem;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;
import com.lorridor.ui.swt.widgets.IItemValueToDropDownTextConverter;
import com.lorridor.ui.swt.widgets.InstantSearchList;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Listener that rebuilds the drop-down list of an InstantSearchList from the given inspector item
 * every time the event fires, then presets the shown text from the item's current value.
 */
public class ComboInstantLazyLoad implements Listener
{
	private InspItem editorProperty;
	public ComboInstantLazyLoad(InspItem editorProperty) 
	{
		this.editorProperty=editorProperty;
	}
	public void handleEvent(Event event)
	{
		Widget widget = event.widget;
		// Any other widget type is not handled and only trips the assertion below.
		if (widget!=null && widget instanceof InstantSearchList)
		{
			InstantSearchList editorSearchList = (InstantSearchList)widget;
			loadItemListToEditor(editorSearchList, editorProperty);
			// If the current value is valid we want to preset the text as well
			if (editorProperty.getUI_Text()!=null)
			{
				String textValue = null;
				if (editorProperty.isAutomaticValueAssigned())
				{
					textValue=editorProperty.getAutoSelectedText();
				}
				else
				{
					textValue=editorProperty.getUI_Text();
				}
				// When the value can be overridden, a non-empty extra value 0 replaces the text
				// with the custom-value prefix plus that value, matching what the binding's
				// model-to-target converter shows.
				if (AbstractSWTPropertyEditor.isAbleOverrideValue(editorProperty))
				{
					// First: allow the presence of a text value not managed by the drop down list
					editorSearchList.setAllowCustomValue(true);
	
					// Are we in presence of a custom value?
					if (!UtilsText.isEmpty((String)editorProperty.getExtraValue(0)))
					{
						textValue = Messages.ComboInstatntSearchEditor_CustomValueTextPrefix + 
								editorProperty.getExtraValue(0);
					}
				}
				editorSearchList.setText(textValue);
			}
		}
		else
		{
			assert(false); // I expect only this type of widget
		}
	}
	/**
	 * Returns the drop-down entries only for IPEInspectorItemWithDropDown items; compiler
	 * selection and recommended-value items return null. The error item map stays null unless some
	 * entry has a non-zero status.
	 */
	@Nullable
	public static Collection<IInspectorDropDownValueAndStatus> loadItemListToEditor(@NonNull InstantSearchList editorSearchList, 
			InspItem editorProperty) 
	{
		// Create and load the drop down list if any
		List<String> itemsList = new ArrayList<String>();
		Hashtable<String, String> itemsHint=new Hashtable<String, String> ();
		Hashtable<String, String> errorItems = null;
		
		Collection<IInspectorDropDownValueAndStatus> dropDownItems = null;
		if (editorProperty instanceof IPEInspectorItemWithDropDown)
		{
			// Is an enum with enum values?
			dropDownItems=((IPEInspectorItemWithDropDown)editorProperty).getDropDownValuesWithStatus();
			
			// Final copy so the anonymous converter can capture it; the converter maps text to
			// item value using this snapshot until the next reload sets a new converter.
			final Collection<IInspectorDropDownValueAndStatus> dropDownItemList = dropDownItems;
			editorSearchList.setItemListConverter(new IItemValueToDropDownTextConverter() 
			{
				@Override
				public String resolveTextInToItemValue(String convertedValue) 
				{
					return InspectorDropDownValueAndStatus.findTextFromUI(dropDownItemList, convertedValue);
				}
				
				@Override
				public String convertItemValueToText(String value) 
				{
					return InspectorDropDownValueAndStatus.findTextUI(dropDownItemList, value);
				}
			});
			for (IInspectorDropDownValueAndStatus dropDownItem : dropDownItems)
			{
				String textItemValue = dropDownItem.getText();
				itemsList.add(textItemValue);
				
				if (dropDownItem.getDescription()!=null)
				{
					itemsHint.put(textItemValue, dropDownItem.getDescription());
				}
				
				// Check if we have to index a non valid item
				if (dropDownItem.getStatus()!=0)
				{
					if (errorItems==null)
					{
						errorItems = new Hashtable<String, String>();
					}
					if ((dropDownItem.getErrorMessage()!=null) ||
							(dropDownItem.getDescription()!=null))
					{
						errorItems.put(textItemValue, 
								(dropDownItem.getErrorMessage()!=null ? dropDownItem.getErrorMessage() : dropDownItem.getDescription()));
					}
				}
			}
		}
		// Is a compiler selection item?
		else if (editorProperty instanceof CompilerSelectionItem)
		{
			CompilerSelectionItem compilerItem = (CompilerSelectionItem)editorProperty;
			itemsList = new ArrayList<String>(compilerItem.getSupportedCompilers());
		}
		else
		{
            // Do we have a fixed or trusted list?
			if (editorProperty.isRecommendedDropDownValuesSupported() && 
					(editorProperty.getRecommendedDropDownValues()!=null))
			{
				// Stored in the property
				itemsList = editorProperty.getRecommendedDropDownValues();
			    editorSearchList.setAllowCustomValue(true);
			}
		}
		// Are we able to override the item value?
		if (AbstractSWTPropertyEditor.isAbleOverrideValue(editorProperty)
				|| editorProperty instanceof IntegerEnumItem
				)
		{
			// Allow the presence of a custom updatable value not managed by the drop down list
			editorSearchList.setAllowCustomValue(true);
		}
		// Assign the drop down list
		String [] newItems = new String[0];
		if (itemsList!=null)
		{
			//TODO: move to resource
			if (itemsList.contains(CommonStrings.AUTOMATIC_ITEM_VALUE))
			{
				// We need to remove it
				itemsList=new ArrayList<String>(itemsList);
				itemsList.remove(CommonStrings.AUTOMATIC_ITEM_VALUE);
			}
			newItems = itemsList.toArray(new String[itemsList.size()]);
		}
		// With no list, an empty array is set, so entries from an earlier load are cleared.
		editorSearchList.setItems(newItems);
		Iterator<String> itTips = itemsHint.keySet().iterator();
		while (itTips.hasNext())
		{
			String itemText = itTips.next();
			editorSearchList.addItemToolTip(itemText, itemsHint.get(itemText));
		}
		editorSearchList.setErrorItems(errorItems,
				SharedPEImages.getPEImage("error.gif")); //$NON-NLS-1$
		return dropDownItems;
	}
}
