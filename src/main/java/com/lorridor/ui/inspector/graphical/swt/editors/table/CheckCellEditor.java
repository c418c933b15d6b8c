/*
 * Cell editor that needs no typing: when the table opens it, it already holds the opposite of the
 * item's current value. It shows that value as label text or, for checkbox-styled items, as a
 * checkbox image. The constructor builds the control and then hides it through deactivate, so
 * isActivated goes by the control's visibility. doGetValue hands back the precomputed toggled
 * value. doSetValue writes the text to the item and schedules fireApplyEditorValue as a UI job on
 * the control's display.
 */
package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.MasterColumnLabelProvider;
import com.lorridor.ui.progress.UIJobHelper;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * CheckCellEditor for Inspector in the Table view.
 * It toggles the value of the item between its two values.
 */
public class CheckCellEditor extends CellEditor {
	/**
	 * The item being edited; it supplies the current value, the dropdown values and the display
	 * style.
	 */
	InspItem property;
	Control control;
	/**
	 * Toggled value, computed once in createControl; later changes to the item do not recompute
	 * it.
	 */
	String changedValue;

	public CheckCellEditor(Composite parent, InspItem property) {
		this.property = property;
		control = createControl(parent);
		deactivate();
	}

	/* (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	public Control getControl () {
		return control;
	}

	/*
	 * (non-Javadoc) Method declared on CellEditor.
	 */
	protected Control createControl(Composite parent) {
		Composite wrapper = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 2;
		wrapper.setLayout(gridLayout);
		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		Label label = new Label(wrapper, SWT.NONE);
		label.setLayoutData(gridData);
		label.setBackground(parent.getBackground());
		wrapper.setBackground(parent.getBackground());
		// In automatic mode the automatically selected text is used, so the toggle starts from the
		// value actually shown.
		String value = property.isAutomaticValueAssigned() ? property.getAutoSelectedText() : property.getText();
		IInspectorDropDownItemTypeSpec typeSpec = property.getTypeSpec();
		if(typeSpec != null) {
			// Gets the values in the item and toggles them
			List<IInspectorDropDownValue> items = typeSpec.getDropDownValues();
			// The first and last dropdown values form the pair. With more than two values, an
			// automatic entry at one end is skipped, the first end checked first: for [automatic,
			// on, off] the pair becomes on/off.
			String trueString = items.get(0).getText();
			String falseString = items.get(items.size()-1).getText();
			if(items.size()>2) {
				if (CommonStrings.AUTOMATIC_ITEM_VALUE.equals(trueString)) {
					trueString = items.get(1).getText();
				} else if (CommonStrings.AUTOMATIC_ITEM_VALUE.equals(falseString)) {
					falseString = items.get(items.size() - 2).getText();
				}
			}
			// Any value other than trueString, including an automatic text, toggles to trueString:
			// with the pair on/off, current off gives on and current on gives off.
			changedValue = trueString.equals(value) ? falseString : trueString;
		} else { // Not expected values
			// Without a type spec there is nothing to toggle between, so the current value is
			// kept.
			changedValue = value;
		}
		if(!isCheckBoxWithoutText(property)) {
			label.setText(changedValue);
			if(property.isAutomaticValueAssignable()) {
				gridLayout.marginLeft = 3;
			}
		} else {
			// For a bare checkbox the image is picked from the toggled value, centred, and given
			// tighter margins than the text layout.
			Image image = MasterColumnLabelProvider.getCheckBoxImage(changedValue, property);
			gridData.horizontalAlignment = SWT.CENTER;
			gridLayout.marginHeight = 0;
			gridLayout.marginLeft = 1;
			label.setImage(image);
		}
		return wrapper;
	}
	
	/**
	 * True for items drawn as a bare checkbox: a raw UI style of the Bool or Enum CHECKBOX, or a
	 * BoolGroupItem whose value selection style is CHECKBOX.
	 */
	public static boolean isCheckBoxWithoutText(InspItem item) {
		return (item.getUI_StyleRaw() == Types.BoolItemStyle.CHECKBOX
				|| item.getUI_StyleRaw() == Types.EnumItemStyle.CHECKBOX ||
				(item instanceof BoolGroupItem && ((BoolGroupItem)item).getUI_ValueSelectionStyle() == Types.GroupValueSelectionStyle.CHECKBOX)) ?
				true : false;
	}
	
	
	public CellEditor.LayoutData getLayoutData() {
		// A minimum width of zero lets the editor shrink to any column width.
		LayoutData data = new LayoutData();
		data.minimumWidth = 0;
		return data;
	}

	/*
	 * (non-Javadoc) Returns the toggled value as the value.
	 */
	protected Object doGetValue() {
		return changedValue;
	}

	/*
	 * (non-Javadoc) Move the focus to the control.
	 */
	protected void doSetFocus() {
		control.setFocus();
	}

	/*
	 * (non-Javadoc) Sets the property text and applies the editor value
	 * in a UI job.
	 */
	protected void doSetValue(Object value) {
		// The item text is set at once; the apply notification runs later as a UI job, and only
		// while the control still exists.
		property.setText((String)value);
		if(control != null && !control.isDisposed()) {
			final Runnable fire = new Runnable() {
				public void run() {
					fireApplyEditorValue();
				}
			};
			UIJobHelper.runUIJob(fire, "Inspector view - apply editor value", true, control.getDisplay());
		}
	}

	public void dispose() {
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
		// Nulling the control makes isActivated report false and makes later deactivate or dispose
		// calls do nothing.
		control = null;
	}

	@Override
	public boolean isActivated() {
		if(control != null && control.getVisible()){
			return true;
		}
		return false;
	}
	
	@Override
	public void deactivate() {
		if(control != null && !control.isDisposed()){
			control.setVisible(false);
		}
	}
	
}
