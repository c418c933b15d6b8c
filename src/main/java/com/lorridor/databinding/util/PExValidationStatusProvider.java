package com.lorridor.databinding.util;

import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.items.InspItem;

import java.util.Objects;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The validation status of an item for the controls of a binding: an error or warning with the
 * item's error text while the item has status 1 or 2, else OK. It follows the changes of the
 * component.
 */
public class PExValidationStatusProvider extends ValidationStatusProvider {

	private final String symbol;

	private final IComponent component;

	private final Binding binding;

	private final WritableValue<IStatus> validationStatus;

	private final IPEBeanEventsListener listener = (changed, changeType) -> componentChanged(changeType);

	/**
	 * @param symbol symbol of the item
	 * @param component the owner of the item
	 * @param binding the binding of the item's editor; its targets get the decoration
	 */
	public PExValidationStatusProvider(String symbol, IComponent component, Binding binding) {
		this.symbol = symbol;
		this.component = component;
		this.binding = binding;
		validationStatus = new WritableValue<IStatus>(binding.getValidationStatus().getRealm(), computeStatus(),
				IStatus.class);
		if (component instanceof Comp) {
			((Comp) component).addListener(listener);
		}
	}

	private IStatus computeStatus() {
		InspItem item = component != null ? component.findBySymbol(symbol) : null;
		if (item != null) {
			switch (item.getStatus()) {
			case 1:
				return ValidationStatus.error(item.getErrorText());
			case 2:
				return ValidationStatus.warning(item.getErrorText());
			default:
				break;
			}
		}
		return ValidationStatus.ok();
	}

	private void componentChanged(int changeType) {
		if (changeType == IPEBeanEventsListener.COMPONENT_DELETED || isDisposed()) {
			return;
		}
		Realm realm = validationStatus.getRealm();
		if (realm.isCurrent()) {
			updateStatus();
		} else {
			realm.asyncExec(this::updateStatus);
		}
	}

	private void updateStatus() {
		if (isDisposed()) {
			return;
		}
		IStatus oldStatus = validationStatus.getValue();
		IStatus newStatus = computeStatus();
		// Status has no equals, so the value is replaced only when severity or message differ.
		if (oldStatus.getSeverity() != newStatus.getSeverity()
				|| !Objects.equals(oldStatus.getMessage(), newStatus.getMessage())) {
			validationStatus.setValue(newStatus);
		}
	}

	@Override
	public IObservableValue<IStatus> getValidationStatus() {
		return validationStatus;
	}

	@Override
	public IObservableList<IObservable> getTargets() {
		return binding.getTargets();
	}

	@Override
	public IObservableList<IObservable> getModels() {
		return binding.getModels();
	}

	@Override
	public void dispose() {
		if (component instanceof Comp) {
			((Comp) component).removeListener(listener);
		}
		if (!validationStatus.isDisposed()) {
			validationStatus.dispose();
		}
		super.dispose();
	}
}
