/*
 * Builds a read-only SWT drop-down for one inspector item and binds its selection to the item's
 * model value. createEditControl fills the combo from getItemsToInitialize and adds the current or
 * auto-selected text if it is absent. On each focus gain, the items are rebuilt from the item's
 * values with their status, and entries with a non-zero status get an error prefix. bindValues
 * must run after the combo exists. It ties the delayed selection to the model, strips the mark on
 * the way to the model, and adds model values that are missing from the list on the way back.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.CompilerSelectionItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.RawStringValueConverter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.os.OSDetect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DropDownGraphicEditor extends BaseEditBoxGraphicalEditor{
	private static final @NonNull String EMPTY_STRING = "";
	private static final @NonNull String ERROR_PREFIX = "[!] ";
	/**
	 * Subtracted from the combo width hint, so on Windows the hint shrinks by 4 pixels and
	 * elsewhere it grows by 21.
	 */
	private final int WIDTH_SYNC = OSDetect.isWindows() ? 4 : -21;
	Combo comboDropDown;

	/**
	 * Sets property first because createEditControl reads it, and binds only afterwards because
	 * bindValues does nothing until comboDropDown exists.
	 */
	public Control createRadioControl(Composite composite, InspItem inputProperty) {
		property = inputProperty;
		Control control = createEditControl(composite);
		bindValues();
		return control;
	}

	@Override
	public int getComboWidth() {
		// Example: a base width of 200 gives 182 here.
		return super.getComboWidth() - 18;
	}

	@Override
	protected Control createEditControl(Composite composite) {

		comboDropDown = new Combo(composite, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboDropDown.setEnabled(property.isItemEnabled());

		comboDropDown.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {

				final Combo combo = (Combo) e.widget;

				List<String> itemsList = null;

				// Only drop-down items are rebuilt on focus, together with their status; for other
				// items itemsList stays null.
				if (property instanceof IPEInspectorItemWithDropDown) {
					itemsList = new ArrayList<String>();

					List<IInspectorDropDownValueAndStatus> dropDownValues = ((IPEInspectorItemWithDropDown) property)
							.getDropDownValuesWithStatus();
					for (IInspectorDropDownValueAndStatus value : dropDownValues) {
						String textItemValue = value.getText();

						// Any non-zero status marks the entry, so a text Fast with status 2 is
						// listed as [!] Fast.
						if (value.getStatus() != 0)
							textItemValue = markErrorItems(textItemValue);

						itemsList.add(textItemValue);
					}
				}

				// Other items (a compiler selection) keep the items they get at creation.
				String[] items = getItemsToInitialize(property);
				if (itemsList != null) {
					// The automatic entry is dropped from the choices; if it is the current text,
					// the step below appends it back at the end.
					if (itemsList.contains(CommonStrings.AUTOMATIC_ITEM_VALUE)) {
						itemsList = new ArrayList<String>(itemsList);
						itemsList.remove(CommonStrings.AUTOMATIC_ITEM_VALUE);
					}

					items = itemsList.toArray(new String[itemsList.size()]);
				}

				// Update selected text in the combo box
				String textValue;
				if (property.isAutomaticValueAssigned())
					textValue = property.getAutoSelectedText();
				else
					textValue = property.getUI_Text();
				// As at creation, the read-only combo shows only one of its items, so the value is
				// appended when absent.
				if (!Arrays.asList(items).contains(textValue)) {
					items = Arrays.copyOf(items, items.length + 1);
					items[items.length - 1] = textValue;
				}
				// Refilled only on change: on GTK setItems drops the focus and the delayed binding
				// writes "". Unrefilled, the text stays, as may a pick the binding has yet to write.
				boolean refill = !Arrays.equals(items, combo.getItems());
				if (refill) {
					combo.setItems(items);
					combo.setText(textValue);
				}

				// Clears the automatic highlight while the user edits; focusLost restores it only
				// when the value is still automatic.
				highlightAutomaticValue(false);
			}

			@Override
			public void focusLost(FocusEvent e) {
				highlightAutomaticValue(property.isAutomaticValueAssigned());
			}
		});

		String textValue;
		if (property.isAutomaticValueAssigned())
			textValue = property.getAutoSelectedText();
		else
			textValue = property.getUI_Text();

		// Creation uses getDropDownValues without status, so no entry carries the error mark until
		// the first focus gain.
		comboDropDown.setItems(getItemsToInitialize(property));

		if (comboDropDown.indexOf(textValue) == -1)
			comboDropDown.add(textValue);
		comboDropDown.setText(textValue);

	    // Example on Windows with getComboWidth 182 and automaticButtonWidth 20: the hint is 182 -
	    // 4 - 20 = 158; elsewhere it is 182 + 21 - 20 = 183.
	    GridDataFactory.swtDefaults().grab(true, false).hint(getComboWidth() - WIDTH_SYNC - automaticButtonWidth, SWT.DEFAULT).applyTo(comboDropDown);
	    enableMouseWheelScroll(comboDropDown);

		createPopupMenu(comboDropDown);
		return comboDropDown;
	}

	@Override
	public void bindValues() {
		super.bindValues();
		Binding binding;
		if (comboDropDown != null) {
			// Selection changes reach the model only after BINDING_DELAY, which is why a pick may
			// still be pending when focus returns.
			IObservableValue widgetObservableValue = WidgetProperties.selection().observeDelayed(BINDING_DELAY, comboDropDown);
			// Observes the item's symbol on its owning component as a raw string.
			IObservableValue modelObservableValue = PExProperties.value(property.getSymbol(), new RawStringValueConverter(true), true).observe(property.getCompOwner());

			/*
			 * TARGET to MODEL
			 */
			UpdateValueStrategy targetToModel = new UpdateValueStrategy();
			targetToModel.setConverter(new Converter(String.class, String.class) {
				@Override
				public Object convert(Object fromObject) {
					// Strip the error mark before the value goes to the model.
					String value = (String) fromObject;
					// Removes every occurrence of the prefix, so [!] Fast is stored as Fast.
					return clearItemFromErrorMark(value);
				}
			});

			/*
			 * MODEL to TARGET
			 */
			UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
			modelToTarget.setAfterConvertValidator(new IValidator() {
				@Override
				public IStatus validate(Object value) {

					// Add model values missing from the combo items
					String text = value.toString();
					// Adding the missing value lets the read-only combo show it; validation always
					// succeeds, so no model value is rejected.
					if (comboDropDown.indexOf(text) == -1)
						comboDropDown.add(text);
					return ValidationStatus.ok();
				}
			});

			// Bind the combo selection to the model value.
			binding = dataBindingContext.bindValue(widgetObservableValue, modelObservableValue, targetToModel, modelToTarget);

			// The status decoration and the revert support below both work on this binding, so
			// they follow bindValue.
			createPropertyStatusDecoration(binding);
			bindEnablement(comboDropDown, dataBindingContext);
			addPreviousValueSupport(comboDropDown);

			// Revert the new value.
			bindModelRevertValue(binding);
			turnOffAutomaticOnSameValue(comboDropDown);
		}
	}

	public static String markErrorItems(String item) {
		return ERROR_PREFIX + item;
	}

	public static String clearItemFromErrorMark(String itemName) {
		return itemName.replace(ERROR_PREFIX, "");
	}


	// used to initialize the combo box
	public static @NonNull String[] getItemsToInitialize(final @Nullable InspItem property) {
		// Returns an empty array, never null, when property is null or is neither a drop-down nor
		// a compiler selection item, since instanceof fails for null.
		List<String> itemsList = null;

		if (property instanceof IPEInspectorItemWithDropDown) {
			itemsList = new ArrayList<String>();
			List<IInspectorDropDownValue> dropDownValues = ((IPEInspectorItemWithDropDown) property).getDropDownValues();
			for (IInspectorDropDownValue dropDownItem : dropDownValues) {
				String textItemValue = dropDownItem.getText();
				itemsList.add(textItemValue);
			}
		}
		else if (property instanceof CompilerSelectionItem) {
			CompilerSelectionItem compilerItem = (CompilerSelectionItem) property;
			// Copies the supported compiler names into a new list before converting them to an
			// array.
			itemsList = new ArrayList<String>(compilerItem.getSupportedCompilers());
		}

		String[] newItems = null;
		if (itemsList != null) {
			newItems = itemsList.toArray(new String[itemsList.size()]);
		}
		return newItems != null ? newItems : new String[0];
	}
}
