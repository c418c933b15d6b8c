package com.lorridor.databinding;

import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.items.InspItem;
import com.lorridor.databinding.util.ItemValueConverter;

import java.util.Objects;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;

/**
 * Observable value of an item, read and written through a converter. It listens to the
 * component: after each change it reads the value again and fires a value change in its realm
 * when the value differs.
 */
class PExObservableValue extends AbstractObservableValue<Object> {

	private final IComponent component;

	private final String symbol;

	private final ItemValueConverter converter;

	private final boolean followSymbol;

	private final IPEBeanEventsListener listener = (changed, changeType) -> componentChanged(changeType);

	private InspItem item;

	/** The value last reported; accessed in the realm only. */
	private Object cachedValue;

	PExObservableValue(Object component, String symbol, ItemValueConverter converter, boolean followSymbol) {
		super(Realm.getDefault());
		this.component = component instanceof IComponent ? (IComponent) component : null;
		this.symbol = symbol;
		this.converter = converter;
		this.followSymbol = followSymbol;
		item = this.component != null ? this.component.findBySymbol(symbol) : null;
		cachedValue = readValue();
		if (component instanceof Comp) {
			((Comp) component).addListener(listener);
		}
	}

	private Object readValue() {
		return item != null ? converter.getItemValue(item) : null;
	}

	@Override
	public Object getValueType() {
		return converter.getItemValueType();
	}

	@Override
	protected Object doGetValue() {
		return readValue();
	}

	@Override
	protected void doSetValue(Object value) {
		if (item != null) {
			// As for any observable, the listeners hear the new value, the writer's own included
			// (e.g. a caption or image that follows the model); a binding ignores its own write.
			converter.setItemValue(item, value);
			// An item that refused or changed the value without notifying is reported as well.
			update();
		}
	}

	private void componentChanged(int changeType) {
		if (changeType == IPEBeanEventsListener.COMPONENT_DELETED || isDisposed()) {
			return;
		}
		if (getRealm().isCurrent()) {
			update();
		} else {
			getRealm().asyncExec(this::update);
		}
	}

	private void update() {
		if (isDisposed()) {
			return;
		}
		if (followSymbol) {
			// An item that is gone (e.g. a deleted row) stays observed, so its value stays the last one.
			InspItem found = component.findBySymbol(symbol);
			item = found != null ? found : item;
		}
		Object newValue = readValue();
		if (!Objects.equals(newValue, cachedValue)) {
			Object oldValue = cachedValue;
			cachedValue = newValue;
			fireValueChange(Diffs.createValueDiff(oldValue, newValue));
		}
	}

	@Override
	public synchronized void dispose() {
		if (component instanceof Comp) {
			((Comp) component).removeListener(listener);
		}
		super.dispose();
	}
}
