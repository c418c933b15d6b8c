/*
 * Builds one GroupPropertiesPage descriptor for each symbol listed, comma-separated, in the
 * component's UI_GraphicalInspectorGroupTabs option. It skips symbols whose item is missing or not
 * displayable as a tab.
 */
package com.lorridor.ui.inspector.graphical.internal;

import com.lorridor.core.IComponent;
import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.ui.IInspectorCustomPageProvider;
import com.lorridor.ui.inspector.ui.InspectorCustomPageDescriptor;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Makes sure the visible group items have graphical custom pages created.
 *
 */
public class GroupPropertiesPageProvider implements
		IInspectorCustomPageProvider {

	@NonNull
	private static final String COMP_OPTION_GROUP_TABS = "UI_GraphicalInspectorGroupTabs"; //$NON-NLS-1$
	
	public Collection<InspectorCustomPageDescriptor> getCustomPageDescriptors(
			IComponent input, IConfigurationElement extension) {
		
		ArrayList<InspectorCustomPageDescriptor> result = new ArrayList<InspectorCustomPageDescriptor>();
		// look for the "UI_GraphicalInspectorGroupTabs" option entry
		
		String option = input.getOptionsEntryString(COMP_OPTION_GROUP_TABS);
		// Without the option the component gets no group pages.
		if (option == null) {
			return result;
		}
	
		// Entries are not trimmed: "GrpA, GrpB" looks up "GrpA" and " GrpB" with its leading
		// space.
		String[] symbolsList = option.split(","); //$NON-NLS-1$
		
		for (String symbol : symbolsList) {
			
			InspItem item = input.findBySymbol(symbol);
			
			if (GroupPropertiesPage.isTabVisible(item)) {
				assert item != null;
				InspectorCustomPageDescriptor descr = new InspectorCustomPageDescriptor();
				GroupPropertiesPage page = new GroupPropertiesPage(item);
				// A null item name is passed through safeString before it becomes the tab title.
				page.setPageName(UtilsText.safeString(item.getItemName()));
				descr.setPage(page);
				// The id is the class name plus the symbol, e.g. "...GroupPropertiesPage.GrpA". A
				// symbol listed twice gives two descriptors with the same id.
				descr.setId(GroupPropertiesPage.class.getName() + "." + symbol); //$NON-NLS-1$
				result.add(descr);				
			}
		}
		
		return result;
	}

}
