package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.IInspItemChangeListener;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

/**
 * A component: its properties, per-component UI data, option entries, flags and listeners.
 * <p>
 * Every change of one of its items reaches the item's listeners and then this component's
 * listeners: {@link IPEBeanEventsListener#PROPERTY_CHANGED} for a value change,
 * {@link IPEBeanEventsListener#STRUCTURE_CHANGED} when items were added, removed, moved or shown
 * and hidden; {@link #delete()} sends {@link IPEBeanEventsListener#COMPONENT_DELETED}.
 */
public class Comp implements IComponent {

	private final String name;

	private final InspList properties;

	private final Map<String, Object> data = Collections.synchronizedMap(new HashMap<String, Object>());

	private final Map<String, String> options = new HashMap<String, String>();

	private final List<IPEBeanEventsListener> listeners = new ArrayList<IPEBeanEventsListener>();

	private final PEProject project = new PEProject();

	private volatile boolean readyToEdit = true;

	private volatile boolean unsupported;

	private volatile boolean deleted;

	private volatile boolean lightErrorsIgnored;

	/** Changed items whose notification is pending, with their change types. */
	private final Map<InspItem, Integer> pendingChanges = new LinkedHashMap<InspItem, Integer>();

	private boolean flushScheduled;

	public Comp(String name) {
		this.name = name;
		properties = new InspList(this, "properties"); //$NON-NLS-1$
	}

	@Override
	public InspList getProperties() {
		return properties;
	}

	/**
	 * @return every list of the component, searched by {@link #findBySymbol(String)}
	 */
	protected List<InspList> getLists() {
		List<InspList> lists = new ArrayList<InspList>();
		lists.add(properties);
		return lists;
	}

	@Override
	public InspItem findBySymbol(String symbol) {
		for (InspList list : getLists()) {
			InspItem item = list.findBySymbol(symbol);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	@Override
	public Object getData(String key) {
		return data.get(key);
	}

	@Override
	public void setData(String key, Object value) {
		if (value == null) {
			data.remove(key);
		} else {
			data.put(key, value);
		}
	}

	@Override
	public String getOptionsEntryString(String key) {
		return options.get(key);
	}

	public void setOptionsEntryString(String key, String value) {
		options.put(key, value);
	}

	@Override
	public IPEProject getProject() {
		return project;
	}

	/**
	 * Freezes or unfreezes the code generation of the project and notifies a property change.
	 */
	public void setCodeGenerationFrozen(boolean frozen) {
		project.setCodeGenerationFrozen(frozen);
		fireBeanChanged(IPEBeanEventsListener.PROPERTY_CHANGED);
	}

	@Override
	public boolean isReadyToEdit() {
		return readyToEdit;
	}

	/**
	 * Sets whether the component is loaded; the listeners are told, so waiting pages rebuild.
	 */
	public void setReadyToEdit(boolean readyToEdit) {
		this.readyToEdit = readyToEdit;
		fireBeanChanged(IPEBeanEventsListener.PROPERTY_CHANGED);
	}

	@Override
	public boolean isUnsupported() {
		return unsupported;
	}

	public void setUnsupported(boolean unsupported) {
		this.unsupported = unsupported;
	}

	@Override
	public boolean isComponentDeleted() {
		return deleted;
	}

	/**
	 * Marks the component deleted and tells the listeners.
	 */
	public void delete() {
		deleted = true;
		fireBeanChanged(IPEBeanEventsListener.COMPONENT_DELETED);
	}

	/**
	 * @return true when light errors are ignored, which lets enum items take custom values
	 */
	public boolean isLightErrorsIgnored() {
		return lightErrorsIgnored;
	}

	public void setLightErrorsIgnored(boolean ignored) {
		lightErrorsIgnored = ignored;
	}

	public void addListener(IPEBeanEventsListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(IPEBeanEventsListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Calls beanChanged(this, changeType) on a copy of the listeners, so listeners may remove
	 * themselves; a listener removed by an earlier one (e.g. a disposed page) is skipped.
	 */
	public void fireBeanChanged(int changeType) {
		List<IPEBeanEventsListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<IPEBeanEventsListener>(listeners);
		}
		for (IPEBeanEventsListener listener : copy) {
			synchronized (listeners) {
				if (!listeners.contains(listener)) {
					continue;
				}
			}
			listener.beanChanged(this, changeType);
		}
	}

	/**
	 * Called by an item of this component after it changed: notifies the item's listeners, then
	 * this component's listeners.
	 * @param type {@link IInspItemChangeListener#VALUE_CHANGED} or
	 *            {@link IInspItemChangeListener#STRUCTURE_CHANGED}
	 * @param deferred when true and the caller runs in a UI thread, the notification is sent later
	 *            from its event loop, and changes made until then are sent together
	 */
	public void itemChanged(InspItem source, int type, boolean deferred) {
		Display display = deferred ? Display.getCurrent() : null;
		synchronized (pendingChanges) {
			Integer old = pendingChanges.get(source);
			pendingChanges.put(source, Integer.valueOf(old == null ? type : old.intValue() | type));
			if (display != null) {
				if (flushScheduled) {
					return;
				}
				flushScheduled = true;
			}
		}
		if (display != null) {
			display.asyncExec(this::flushChanges);
		} else {
			flushChanges();
		}
	}

	private void flushChanges() {
		Map<InspItem, Integer> changes;
		synchronized (pendingChanges) {
			changes = new LinkedHashMap<InspItem, Integer>(pendingChanges);
			pendingChanges.clear();
			flushScheduled = false;
		}
		if (changes.isEmpty()) {
			return;
		}
		int allTypes = 0;
		for (Map.Entry<InspItem, Integer> change : changes.entrySet()) {
			change.getKey().fireItemChanged(change.getValue().intValue());
			allTypes |= change.getValue().intValue();
		}
		fireBeanChanged((allTypes & IInspItemChangeListener.STRUCTURE_CHANGED) != 0
				? IPEBeanEventsListener.STRUCTURE_CHANGED : IPEBeanEventsListener.PROPERTY_CHANGED);
	}

	/**
	 * Inserts a new row into the list item with the symbol.
	 * @return 0 when inserted, 1 when the list is full, -1 when there is no such list, the index
	 *         is out of range or the list has no row template
	 */
	public int insertItem(String listSymbol, int index) {
		ListItem list = findList(listSymbol);
		return list == null ? -1 : list.insertRow(index);
	}

	/**
	 * Moves a row of the list item with the symbol.
	 * @return 0 when moved, 1 when reordering is disabled, -1 when there is no such list or an
	 *         index is out of range
	 */
	public int moveItemInList(String listSymbol, int fromIndex, int toIndex) {
		ListItem list = findList(listSymbol);
		return list == null ? -1 : list.moveRow(fromIndex, toIndex);
	}

	/**
	 * Removes a row of the list item with the symbol, unless the list would go below its minimum.
	 */
	public void removeItemFromList(String listSymbol, int index) {
		ListItem list = findList(listSymbol);
		if (list != null) {
			list.removeRow(index);
		}
	}

	private ListItem findList(String listSymbol) {
		InspItem item = findBySymbol(listSymbol);
		return item instanceof ListItem ? (ListItem) item : null;
	}

	@Override
	public String toString() {
		return name;
	}
}
