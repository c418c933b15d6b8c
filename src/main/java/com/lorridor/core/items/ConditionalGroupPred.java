package com.lorridor.core.items;

import com.lorridor.core.IComponent;

/**
 * A group whose children apply only while a condition is met: another item of the component
 * has a given value. Otherwise they are disabled and not shown.
 */
public class ConditionalGroupPred extends GroupPred {

	private String conditionSymbol;

	private String conditionValue;

	public ConditionalGroupPred(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @param symbol symbol of the item the condition tests
	 * @param value the value that item must have
	 */
	public void setCondition(String symbol, String value) {
		conditionSymbol = symbol;
		conditionValue = value;
	}

	/**
	 * @return true without a condition, else when the tested item has the value
	 */
	public boolean isConditionMet() {
		if (conditionSymbol == null) {
			return true;
		}
		Object owner = getCompOwner();
		InspItem tested = owner instanceof IComponent ? ((IComponent) owner).findBySymbol(conditionSymbol) : null;
		return tested != null && conditionValue.equals(tested.getText());
	}

	@Override
	public boolean areChildrenEnabled() {
		return super.areChildrenEnabled() && isConditionMet();
	}
}
