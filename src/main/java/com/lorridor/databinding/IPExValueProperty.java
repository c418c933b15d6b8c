package com.lorridor.databinding;

import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * A value of an item of a component that can be observed.
 */
public interface IPExValueProperty {

	/**
	 * @param component the component that owns the item (an IComponent); null gives an
	 *            observable without item, whose value is null
	 * @return an observable of the value in the current default realm; dispose it when done
	 */
	IObservableValue observe(Object component);
}
