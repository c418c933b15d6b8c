package com.lorridor.ui.inspector.graphical.internal;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.DestCompiler;
import com.lorridor.core.IComponent;
import com.lorridor.core.IInspList;
import com.lorridor.core.InspList;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.EventItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.ui.inspector.IInspectorPluginViewer;
import com.lorridor.ui.inspector.graphical.pages.BaseGraphicalPropertiesPage;
import com.lorridor.ui.inspector.ui.IInspectorCustomPage;
import com.lorridor.ui.inspector.ui.IInspectorCustomPageFilter;
import com.lorridor.ui.inspector.ui.InspectorCustomPageDescriptor;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Bean and CPU properties custom page implementation that could load any property
 * collections over CPU component, and even more generic, the Component itself.
 *
 */
@SuppressWarnings("restriction")
public class InspectorGenericPropertiesPage extends BaseGraphicalPropertiesPage implements IInspectorCustomPageFilter {

	/**
	 * Id of the standard page this one replaces; the "filters" attribute overrides it.
	 */
	protected String standardInspectorIdToReplace = "com.freescale.lorridor.inspector.page.properties"; //$NON-NLS-1$
	
	@Override
	public void setConfigurationElement(
			IConfigurationElement configurationElement) {
		super.setConfigurationElement(configurationElement);
		
		// A missing attribute keeps the default id.
		String filterId = configurationElement.getAttribute("filters"); //$NON-NLS-1$
		if (filterId != null) {
			standardInspectorIdToReplace = filterId;
		}
		
	}
	
	@Override
	public boolean showFor(IComponent inputComponent) {
		
		if (inputComponent != null) {
			
			// check if the custom pages names are specified and could
			// override the page name valid for properties page only
			if (standardInspectorIdToReplace.endsWith(".properties")) { //$NON-NLS-1$
			
				String customPageName = inputComponent.getOptionsEntryString("UI_PropertiesTabName"); //$NON-NLS-1$
				
				if (customPageName != null) {
					setPageName(customPageName);
				}
			}
		}
		
		return super.showFor(inputComponent);
	}
	
	@Override
	protected IInspList getPropertiesList(IComponent component) {
			
		// A null component is rejected here rather than failing later.
		if (component == null) {
			throw new IllegalArgumentException("Null component instance"); //$NON-NLS-1$
		}
			
		if (component instanceof CPU) {
				
			CPU cpu = (CPU)component;
			
			// see if we handle some more items than just device properties
			if ("com.freescale.lorridor.inspector.page.buildOptions".equals(standardInspectorIdToReplace)) { //$NON-NLS-1$
				DestCompiler destCompiler = cpu.getDestCompiler();
				// Returns null when the CPU has no destination compiler.
				return destCompiler != null ? destCompiler.getProperties() : null;
			}
			else if ("com.freescale.lorridor.inspector.page.used".equals(standardInspectorIdToReplace)) { //$NON-NLS-1$
				return cpu.getUsedResourcesList();
			}
		}
			
		// Components matching no id fall through to their plain properties.
		if (component instanceof Bean) {
				
			Bean comp = (Bean)component;
			
			// again, see if we handle some more items than just device properties
			if ("com.freescale.lorridor.inspector.page.methods".equals(standardInspectorIdToReplace)) { //$NON-NLS-1$
				return comp.getMethods();
			}
			else if ("com.freescale.lorridor.inspector.page.events".equals(standardInspectorIdToReplace)) { //$NON-NLS-1$
				return getEventsList(comp.getEvents());
			}
		}
		
		return component.getProperties();
	}
	
	/**
	 * Transforms InspList to a default events list used in the table category or
	 * to graphical group of items otherwise. 
	 * 
	 * @param events the input properties list
	 * @return the input list when empty, otherwise an events list containing the same items
	 *         with one table group at the end
	 */
	private IInspList getEventsList(InspList events) {
		
		// An empty list is returned unchanged, so no empty events table is built.
		if (events.getItemsCount() == 0) {
			return events;
		}
		else {
			return new EventsInspList(events);
		}
	}
	
    /**
     * Copy of an events list where all events are gathered into one table group added last.
     */
    class EventsInspList extends InspList {

		private InspList masterList;

		private EventsInspList(Object owner) {
			super(owner);
		}

		@SuppressWarnings("unused")
		private EventsInspList(Object owner, String identification) {
			super(owner, identification);
		}

		public EventsInspList(InspList masterList) {
			// Shares the master list's owner and identification, then rebuilds its items from it.
			super(masterList.getOwner(), masterList.getIdent());
			this.masterList = masterList;
			copyItems();
		}

		private void copyItems() {
			// Cleared first so the list holds only what is copied below.
			items.clear();
			
			GroupItem group = new GroupItem() {

				/**
				 * Overridden for table style.
				 */
				@Override
		    	public Types.GroupItemStyle getUI_GroupStyle() {
		    		// Sets the loaded flag on every call before delegating, so the base getter
		    		// treats the TABLE style set below as loaded.
		    		uiGroupStyleLoaded = true;
		    		return super.getUI_GroupStyle();
		    	}				
			};
			
			group.setSymbol("___events_group_for_table___"); //$NON-NLS-1$
			group.setItemName("Events"); //$NON-NLS-1$
			group.setItemHint("Events"); //$NON-NLS-1$
			group.setUI_DisplayIn(Types.DisplayItemIn.GRAPHICAL_VIEW);
			group.setUI_GroupStyle(Types.GroupItemStyle.TABLE);

			// Top-level GroupPred items are flattened into the table group; other top-level items
			// are kept as they are, ahead of the group.
			for (InspItem masterItem : masterList.getChildren()) {
				if (masterItem instanceof GroupPred) {
					addAllVisibleEventsRec(masterItem, group);
				}
				else {
					addItem(masterItem);
				}
			}
			
			// At most 10 rows: 4 events give 5 rows, 20 events give 10.
			group.setUI_TableNumRowsDisplayed(Math.min(10, group.getChildren().size()+1));

			addItem(group);
		}

		private void addAllVisibleEventsRec(InspItem sourceItem,
				GroupItem targetGroup) {
		    // The EventModule string item goes to the top level instead of the table.
		    if (sourceItem instanceof StringItem && "EventModule".equals(sourceItem.getSymbol())) { //$NON-NLS-1$
		    	addItem(sourceItem);
		    }
			else if (sourceItem instanceof EventItem ) { 
				// Events go into the table; other leaf items are dropped.
				targetGroup.addItem(sourceItem);
			}
			else if (sourceItem.hasChildren()) {
				for (InspItem masterItem : sourceItem.getChildren()) {
					addAllVisibleEventsRec(masterItem, targetGroup);
				}
			}
		}
		
    }

	/**
	 * Returns the pages to filter: the standard page when the new inspector is on, otherwise this
	 * page. When the standard page is absent, this page is returned.
	 */
	public Collection<? extends IInspectorCustomPage> getPagesToFilter(
			Collection<InspectorCustomPageDescriptor> pageDescriptors,
			IAdaptable inspectorPluginViewer) {
		
		ArrayList<IInspectorCustomPage> result = new ArrayList<IInspectorCustomPage>();
		
		// Throws ClassCastException if the viewer is not an IInspectorPluginViewer.
		IInspectorPluginViewer inspView = (IInspectorPluginViewer)inspectorPluginViewer;
		boolean showMe = inspView.isNewInspectorEnabled();	

		boolean stdInspectorPresent = false;
		for (InspectorCustomPageDescriptor descr : pageDescriptors) {
			
			if (standardInspectorIdToReplace.equals(descr.getId())) {
				stdInspectorPresent = true;
				result.add(showMe ? descr.getPage() : this);
				// Only the first descriptor with a matching id counts.
				break;
			}
		}
		
		if (!stdInspectorPresent) {
			result.add(this);
		}
		
		return result;
	}
}
