package com.lorridor.core.items;

import com.lorridor.core.Bean;

/**
 * The choice of an inherited component.
 */
public class InheritedItem extends EnumItem {

	private Bean bean;

	public InheritedItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @return the inherited component, or null
	 */
	public Bean getBean() {
		return bean;
	}

	public void setBean(Bean bean) {
		this.bean = bean;
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}
}
