package com.lorridor.core.HWitems;

import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.IInspItemChangeListener;

/**
 * The choice of a peripheral (a pin, a channel...), which other components may share when
 * sharing is allowed.
 */
public class PeripheralItem extends EnumItem {

	private boolean sharingAllowed;

	private volatile boolean sharingMode;

	public PeripheralItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	public boolean isSharingAllowed() {
		return sharingAllowed;
	}

	public void setSharingAllowed(boolean allowed) {
		sharingAllowed = allowed;
		if (!allowed) {
			sharingMode = false;
		}
	}

	/**
	 * @return true while the peripheral is shared
	 */
	public boolean isSharingMode() {
		return sharingMode;
	}

	/**
	 * Shares or stops sharing the peripheral; sharing is refused when not allowed.
	 */
	public void setSharingMode(boolean sharing) {
		if (sharing && !sharingAllowed) {
			return;
		}
		sharingMode = sharing;
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}
}
