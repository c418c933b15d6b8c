package com.lorridor.core.items;

import com.lorridor.core.Bean;

/**
 * The choice of a linked (shared) inherited component.
 */
public class InheritedLinkItem extends EnumItem {

	private Bean bean;

	public InheritedLinkItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @return the linked component, or null
	 */
	public Bean getBean() {
		return bean;
	}

	public void setBean(Bean bean) {
		this.bean = bean;
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}
}
