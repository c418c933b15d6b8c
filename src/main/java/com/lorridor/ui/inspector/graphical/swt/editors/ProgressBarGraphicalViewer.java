package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.ItemValueConverterForReadingOnly;

import java.math.BigInteger;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetValueProperty;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Read-only viewer of an integer item as a progress bar between the item's minimum and maximum.
 */
public class ProgressBarGraphicalViewer extends BaseEditBoxGraphicalEditor {

	private ProgressBar progressBar;

	@Override
	protected Control createEditControl(Composite parent) {
		IntegerItem integerItem = (IntegerItem) property;
		progressBar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.SMOOTH);
		// The bar counts from the item's minimum, because a progress bar has no negative
		// positions. For example, the range -10..10 becomes 0..20 and the value 5 position 15.
		progressBar.setMinimum(0);
		progressBar.setMaximum(toPosition(integerItem, integerItem.getMaximumValue()));
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(getTextWidth() + COMPOSITE_WIDTH_SYNC, SWT.DEFAULT).applyTo(progressBar);
		return progressBar;
	}

	@Override
	public void bindValues() {
		super.bindValues();
		if (progressBar != null) {
			IObservableValue barValue = new ProgressBarSelectionProperty().observe(progressBar);
			IObservableValue modelValue = PExProperties.value(property.getSymbol(), new ProgressPositionConverter(), true).observe(property.getCompOwner());
			// The bar only follows the item; nothing is written back.
			Binding binding = dataBindingContext.bindValue(barValue, modelValue,
					new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
			createPropertyStatusDecoration(binding);
			dimOnDisable(progressBar);
		}
	}

	/**
	 * Position of a value on the bar: its distance from the item's minimum. A range wider than an
	 * int is scaled down by halving until it fits, e.g. 0..0xFFFFFFFF (32 bits) is halved once.
	 */
	private static int toPosition(IntegerItem item, BigInteger value) {
		BigInteger range = item.getMaximumValue().subtract(item.getMinimalValue());
		int shift = Math.max(0, range.bitLength() - 31);
		return value.subtract(item.getMinimalValue()).shiftRight(shift).intValue();
	}

	/**
	 * The item's value as the position on the bar. A text that is not a number shows as the
	 * minimum.
	 */
	private static class ProgressPositionConverter extends ItemValueConverterForReadingOnly {
		@Override
		public Object getItemValue(InspItem item) {
			IntegerItem integerItem = (IntegerItem) item;
			BigInteger value = (BigInteger) integerItem.getValue();
			return Integer.valueOf(value == null ? 0 : toPosition(integerItem, value));
		}

		@Override
		public Object getItemValueType() {
			return Integer.class;
		}
	}

	/**
	 * The selection of a progress bar as a value property. The bar reports no changes of its own.
	 */
	@SuppressWarnings("rawtypes")
	private static class ProgressBarSelectionProperty extends WidgetValueProperty {
		@Override
		public Object getValueType() {
			return Integer.class;
		}

		@Override
		protected Object doGetValue(Object source) {
			return Integer.valueOf(((ProgressBar) source).getSelection());
		}

		@Override
		protected void doSetValue(Object source, Object value) {
			// The bar clamps positions outside its range.
			((ProgressBar) source).setSelection(((Integer) value).intValue());
		}
	}
}
