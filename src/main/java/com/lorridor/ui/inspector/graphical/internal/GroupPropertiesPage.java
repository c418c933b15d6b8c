/*
 * Shows the children of one group item as a graphical properties page. When the group is visible,
 * showFor registers a change listener on the component and wraps the children in a
 * VirtualInspList, which getPropertiesList hands to the base page. On a property or structure
 * change, if the group is hidden or its item is no longer the component's, the listener detaches.
 * Then, on the UI thread, it either reloads the inspector's custom pages or adopts the new item
 * and rebuilds the page. The listener is also removed on deletion, on a switch to another
 * component and on dispose.
 */
package com.lorridor.ui.inspector.graphical.internal;

import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.IInspList;
import com.lorridor.core.InspList;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPESynchronousListener;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.IComponentInspector;
import com.lorridor.ui.inspector.graphical.pages.BaseGraphicalPropertiesPage;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.CollectionsUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Graphical custom page that displays group properties.
 * Loads the content of a group specified by the specified property symbol
 *
 */
@SuppressWarnings("restriction")
public class GroupPropertiesPage extends BaseGraphicalPropertiesPage {

    /**
     * The group item being shown. It is replaced on the UI thread when the component's item with
     * the same symbol no longer equals it.
     */
    @NonNull
    InspItem rootProperty;
	 
	@NonNull
	private IPEBeanEventsListener listener;


	public GroupPropertiesPage(@NonNull InspItem property) {
		
		rootProperty = property;
		listener = new RootPropertyChangeDetector();
		
	}

	/**
	 * With no input the item counts as disposed. Otherwise it is looked up by symbol, and any
	 * result not equal to it counts too, such as null after removal or a fresh item after
	 * replacement.
	 */
	protected boolean isPropertyDisposed(@NonNull InspItem item) {
		
		IComponent input = getInput();	
		if (input != null) {
			InspItem foundItem = input.findBySymbol(item.getSymbol());
			return !item.equals(foundItem);
		}		
		
		return true;
	}
	
	@Override
	public boolean showFor(IComponent input) {
		
		IPEProject project = input.getProject();
		assert rootProperty != null;		
		
		if (project != null && rootProperty != null) {			
		
			// Runs before the visibility check, so the base page is updated even when this returns
			// false. A previous component is no longer listened to.
			IComponent previous = getInput();
			if (previous != null && previous != input) {
				((Comp) previous).removeListener(listener);
			}
			super.showFor(input);	
			// A hidden group still leaves the base page on the new input but adds no listener, so
			// no change events arrive for it.
			if (isTabVisible(rootProperty)) {
				
				Comp comp = (Comp)input;
				comp.addListener(listener);

				InspList list = rootProperty.getList();
				assert list != null;
				// The children are copied into a new list, so the page works on a snapshot taken
				// now, while the group's own InspList supplies the error items.
				virtualList = new VirtualInspList(
						new ArrayList<InspItem>(rootProperty.getChildren()),
						list);
				
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
    /* class to facilitate properties filtering */
	class VirtualInspList implements IInspList {
		
		@NonNull
		private ArrayList<InspItem> items;

		@NonNull
		private InspList inspList;

		public VirtualInspList(@NonNull ArrayList<InspItem> children,
				@NonNull InspList inspList) {
			items = children;
			this.inspList = inspList;
		}

		public InspItem[] getChildren() {
			return items.toArray(new InspItem[items.size()]);
		}

		@Override
		public Collection<InspItem> getChildrenFlat(IPropertyFilter filter, boolean skipDisabledGroups) {
			
			return InspList.getChildrenFlat(filter, items, skipDisabledGroups); 
		}
		

		@Override
		public Collection<InspItem> getErrorChildren() {

			// Reports only the errors that lie inside this group: the list's errors are
			// intersected with the group's flattened children. An empty error set is returned as
			// it is, and a null intersection becomes an empty list.
			Collection<InspItem> errorChildren = inspList.getErrorChildren();
			if (errorChildren.isEmpty()) {
				return errorChildren;
			}
			
			ArrayList<Collection<InspItem>> bothCollections = new ArrayList<Collection<InspItem>>();
			bothCollections.add(errorChildren);
			bothCollections.add(getChildrenFlat(null, false));
			
			Collection<InspItem> interSection = CollectionsUtils
					.intersection(bothCollections);
			
			return interSection != null ? interSection : new ArrayList<InspItem>();
		}

	}
	
	/**
	 * Starts as an empty list with a null-owned InspList, and stays so until showFor finds the
	 * group visible.
	 */
	@NonNull
	VirtualInspList virtualList = new VirtualInspList(new ArrayList<InspItem>(), new InspList(null));
	
	@Override
	protected IInspList getPropertiesList(IComponent component) {
		assert virtualList != null; 
		return virtualList;
	}

	
	@Override
	public void setConfigurationElement(IConfigurationElement configurationElement) {
		super.setConfigurationElement(configurationElement);
		
	}

	@Override
	public void dispose() {
		IComponent input = getInput();
		if (input != null) {
			((Comp)input).removeListener(listener);
		}
		super.dispose();
	}
	
	class RootPropertyChangeDetector implements IPEBeanEventsListener, IPESynchronousListener {

		public void beanChanged(final IComponent component, int eventType) {
			
			// source component deleted
			if (component.isComponentDeleted() || 
				(eventType == COMPONENT_DELETED)) {
				Comp comp = (Comp)component;
				comp.removeListener(this);
				return;
			}
			
			// property changed, or structure changed (items shown, hidden or replaced)
			if (eventType == PROPERTY_CHANGED || eventType == STRUCTURE_CHANGED)
			{
								
				// While the group stays visible and its item is unchanged, nothing happens.
				// Otherwise the listener detaches before any UI work is scheduled.
				if (!isTabVisible(rootProperty) ||
						(isPropertyDisposed(rootProperty))) {
					Comp comp = (Comp)component;
					comp.removeListener(this);

					final IComponentInspector componentInspector = getInspectorView();
			
					if (componentInspector != null) {

						Composite control = getPageControl();
						if (control != null && !control.isDisposed()) {

							// syncExec runs the block on the display thread and blocks the
							// notifying thread until it finishes.
							control.getDisplay().syncExec(new Runnable() {
								public void run() {
									
									IComponent input = getInput();
									InspItem newRoot = null;
									if (input != null) {
										newRoot = input.findBySymbol(rootProperty.getSymbol());
									}
																			
									if ((newRoot == null) || 
										(!isTabVisible(newRoot != null ? newRoot : rootProperty))) {
										componentInspector.reloadCustomPages();
									}
									else if (!rootProperty.equals(newRoot)) {
										
										// The root is swapped before the list is rebuilt, so the
										// new VirtualInspList takes the new item's children and
										// list.
										rootProperty = newRoot;
										InspList list = rootProperty.getList();
										assert list != null;
										virtualList = new VirtualInspList(
												new ArrayList<InspItem>(rootProperty.getChildren()),
												list);
										
										recreateInspectorPage();		
									}
								}
							});
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Requires a non-null item that is visible and whose display-in setting can be displayed. The
	 * page provider uses it too.
	 */
	static boolean isTabVisible(@Nullable InspItem item) {
		
		if ((item != null) && 
			item.isVisible() && 
		    item.getUI_DisplayIn().canBeDisplayed()) {
			return true;
		} 
		else {
			return false;
		}
	}
	
}
