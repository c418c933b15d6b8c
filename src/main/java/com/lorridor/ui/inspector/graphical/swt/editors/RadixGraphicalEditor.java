/*
 * Builds an SWT editor for an integer item: a text box, or a drop-down of recommended values when
 * the item supplies them, next to a button that cycles the display radix. bindValue ties the input
 * widget to the item's value and the button image to the item's radix through the shared
 * data-binding context. bindValues also watches the recommended-value list, swapping text and
 * drop-down at runtime and then rebuilding the button and rebinding. Radix changes from the
 * button, the popup menu or menu actions set the radix on the item, then refresh the value widget
 * and then the button. createEditControl must run before bindValues, because binding reads the
 * widgets it creates.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.SharedPEImages;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.DefaultValueConverterAutomatic;
import com.lorridor.databinding.util.ItemValueConverter;
import com.lorridor.databinding.util.RecommendedValues;
import com.lorridor.ui.swt.widgets.InstantSearchList;
import com.lorridor.utils.os.OSDetect;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Lays out the input control and the radix button as the two columns of one composite, and keeps
 * both bound to the item's value and radix.
 */
public class RadixGraphicalEditor extends BaseEditBoxGraphicalEditor {

	Composite composite = null;
	Button radix = null;
	/**
	 * When the property is an IntegerItem, createEditControl creates exactly one of text and
	 * combo, and the recommended-values listener keeps it so by disposing one before creating the
	 * other; the cut, copy and paste methods branch on text being non-null.
	 */
	Text text = null;
	InstantSearchList combo = null;
	IntegerItem integerItem = null;
	Binding valueBinding = null;
	Binding radixBinding = null;
	RadixContext radixContext = new RadixContext();

	/**
	 * Applied only in cell editor mode, to the input control and to the visible radix button.
	 */
	private final static int CELL_VERTICAL_INDENT = -1;
	/**
	 * Used as both the width and height hint of a visible button, and added back to the composite
	 * width when the button is hidden.
	 */
	private final static int RADIX_BUTTON_SIZE;
	static {
		if (OSDetect.isWindows()) {
			RADIX_BUTTON_SIZE = 20;
		} else {
			RADIX_BUTTON_SIZE = 32;
		}
	}
	/**
	 * Key under which radix menu items store their base and the button stores its tag; it is built
	 * from the runtime class, so a subclass gets its own key.
	 */
	final String DATA_KEY = this.getClass().getName() + "_ID";  //$NON-NLS-1$
	/**
	 * Set to true only by the public createEditControl(Composite, InspItem).
	 */
	private boolean cellEditorMode = false;
	private boolean hideRadixButton = false;
	/**
	 * True when the raw style is neither EDITBOX nor EDITBOX_WITH_RADIX_BUTTON; it hides the radix
	 * button and keeps previous-value support and revert binding even in cell editor mode.
	 */
	private boolean buttonArrayEditor = false;

	/**
	 * buttonArrayEditor and cellEditorMode must be set before delegating, because the protected
	 * overload reads them to decide whether the button is hidden and how widgets are indented.
	 */
	public Control createEditControl(Composite parent, InspItem property) {
		this.property = property;
		buttonArrayEditor = !property.getUI_StyleRaw().equals(Types.IntegerItemStyle.EDITBOX)
				&& !property.getUI_StyleRaw().equals(
						Types.IntegerItemStyle.EDITBOX_WITH_RADIX_BUTTON);
		cellEditorMode = true;
		return createEditControl(parent);
	}

	public Text getText() {
		return text;
	}

	public InstantSearchList getCombo() {
		return combo;
	}

	public Binding getValueBinding() {
		return valueBinding;
	}

	public Binding getRadixBinding() {
		return radixBinding;
	}

	/**
	 * The value binding is removed only after the radix binding, if any, was removed successfully.
	 * The method returns true only when both removals succeed.
	 */
	public boolean removeBindings() {
		// A null radixBinding, as left when the button is hidden and bindValue never bound it,
		// counts as removed, so only the value binding then decides the result.
		boolean radixRemoved = radixBinding == null || dataBindingContext.removeBinding(radixBinding);
		if (radixRemoved) {
			if (dataBindingContext.removeBinding(valueBinding)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Control createEditControl(Composite parent) {
		// For any other property no widgets are built, and the composite field, null unless set by
		// an earlier call, is returned.
		if (property instanceof IntegerItem) {
			integerItem = (IntegerItem) property;

			// For example, style EDITBOX hides the button, EDITBOX_WITH_RADIX_BUTTON shows it, and
			// any other style hides it through buttonArrayEditor.
			hideRadixButton = buttonArrayEditor
					|| integerItem.getUI_StyleRaw().equals(Types.IntegerItemStyle.EDITBOX);

			composite = new Composite(parent, SWT.NONE);
			{
				GridLayout gridLayout = new GridLayout();
				gridLayout.numColumns = 2;
				gridLayout.marginHeight = 0;
				gridLayout.horizontalSpacing = 0;
				gridLayout.marginWidth = 0;
				composite.setLayout(gridLayout);
				// The width gives back the space of a hidden radix button. For example, on Windows
				// with a text width of 100, an automaticButtonWidth of 20 and the button hidden,
				// the width is 100 + 12 - 20 + 20 = 112. The SWT.DEFAULT height hint lets the height
				// follow the children.
				composite.setLayoutData(new GridData(getTextWidth()
						+ COMPOSITE_WIDTH_SYNC
						- automaticButtonWidth
						+ (hideRadixButton ? RADIX_BUTTON_SIZE : 0),
						SWT.DEFAULT));
			}

			// A non-null list, even an empty one, selects the drop-down; only a null list gives
			// the plain text box.
			if (integerItem.getRecommendedDropDownValues() != null)
				combo = createComboAsInputBox();
			else
				text = createTextAsInputBox();
			// Created after the input so that it fills the second column of the two-column grid.
			radix = createRadixButton();
		}
		return composite;
	}

	Button createRadixButton() {
		Button radix = new Button(composite, SWT.NONE);
		{
			// A hidden button is still created with zero size hints, so radix stays non-null for
			// bindValue and the listeners that use it.
			if (hideRadixButton)
				radix.setVisible(false);
			GridData gridData = new GridData();
			gridData.widthHint = gridData.heightHint = hideRadixButton ? 0
					: RADIX_BUTTON_SIZE;
			if (!hideRadixButton && cellEditorMode)
				gridData.verticalIndent = CELL_VERTICAL_INDENT;
			radix.setLayoutData(gridData);
			enableTooltip(radix);
			radix.addSelectionListener(new ChangeRadixListener());
			radix.setData(DATA_KEY, "radixButton"); //$NON-NLS-1$
		}
		return radix;
	}

	InstantSearchList createComboAsInputBox() {
		InstantSearchList combo = new InstantSearchList(composite, SWT.DROP_DOWN
				| SWT.BORDER);
		{
			// Lets the user type numbers that are not in the recommended list.
			combo.setAllowCustomValue(true);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			if (cellEditorMode)
				gd.verticalIndent = CELL_VERTICAL_INDENT;
			combo.setLayoutData(gd);
			combo.setItems(integerItem.getRecommendedDropDownValues()
					.toArray(new String[0]));
			enableTooltip(combo);
			createPopupMenu(combo);

			// On each focus-in, the items are rebuilt by converting every recommended value into
			// the item's current radix within its minimal and maximal values; the typed text is
			// read before removeAll and written back afterwards so it is kept.
			combo.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event event) {
					InstantSearchList acombo = (InstantSearchList) event.widget;
					List<String> items = integerItem.getRecommendedDropDownValues();

					String text = acombo.getText();
					acombo.removeAll();
					for (String string : items) {
						acombo.add(IntegerItem.convertToRadix(
								integerItem.getRadix(), string, true,
								integerItem.getMinimalValue(),
								integerItem.getMaximumValue()));
					}
					acombo.setText(text);
				}
			});

			addPreviousValueSupport(combo);
		}
		return combo;
	}

	Text createTextAsInputBox() {
		Text text = new Text(composite, SWT.BORDER);
		{
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			if (cellEditorMode)
				gd.verticalIndent = CELL_VERTICAL_INDENT;
			text.setLayoutData(gd);
			enableTooltip(text);
			createPopupMenu(text);
			// The drop-down always gets previous-value support, but the text box gets it only
			// outside plain cell editor mode.
			if (!cellEditorMode || buttonArrayEditor)
				addPreviousValueSupport(text);
		}
		return text;
	}

	@Override
	protected void addPopupMenuItemFromEditor(IMenuManager manager) {
		IntegerItem popupIntegerItem = integerItem;
		if (popupIntegerItem == null)
			return;

		int enabledRadixes = popupIntegerItem.getEnabledRadixes();

		// Handed to each RadixAction; when run, it pushes the widget's current text into the model
		// through valueBinding.
		final Runnable saveBeforeConvert = new Runnable() {
			@Override
			public void run() {
				valueBinding.updateTargetToModel();
			}
		};

		// Bits 1, 2, 4 and 8 of the enabled mask stand for binary, octal, decimal and hexadecimal,
		// and the current radix is left out. For example, a mask of 12 with the radix at
		// hexadecimal adds only the decimal action.
		if (((enabledRadixes & 1) == 1)
				&& (popupIntegerItem.getRadix() != Types.TIntgBase.radix2)) {
			Action toBinary = new RadixAction(Types.TIntgBase.radix2, popupIntegerItem,
					saveBeforeConvert, null);
			toBinary.setText(Messages.RadixGraphicalEditor_ShowAsBIN);
			manager.add(toBinary);
		}

		if (((enabledRadixes & 2) == 2)
				&& (popupIntegerItem.getRadix() != Types.TIntgBase.radix8)) {
			Action toOctal = new RadixAction(Types.TIntgBase.radix8, popupIntegerItem, saveBeforeConvert,
					null);
			toOctal.setText(Messages.RadixGraphicalEditor_ShowAsOCT);
			manager.add(toOctal);
		}

		if (((enabledRadixes & 4) == 4)
				&& (popupIntegerItem.getRadix() != Types.TIntgBase.radix10)) {
			Action toDecimal = new RadixAction(Types.TIntgBase.radix10, popupIntegerItem,
					saveBeforeConvert, null);
			toDecimal.setText(Messages.RadixGraphicalEditor_ShowAsDEC);
			manager.add(toDecimal);
		}

		if (((enabledRadixes & 8) == 8)
				&& (popupIntegerItem.getRadix() != Types.TIntgBase.radix16)) {
			Action toHexadecimal = new RadixAction(Types.TIntgBase.radix16, popupIntegerItem,
					saveBeforeConvert, null);
			toHexadecimal.setText(Messages.RadixGraphicalEditor_ShowAsHex);
			manager.add(toHexadecimal);
		}
	}

	@Override
	protected boolean isSupportedCutCopyPaste() {
		// Reports the enabled state of whichever input control exists.
		if (text != null)
			return text.isEnabled();
		return combo.isEnabled();
	}

	@Override
	protected boolean isCutEnabled() {
		if (text != null) {
			if (text.getSelectionCount() == 0)
				return false;
			if (!text.getEditable())
				return false;
		} else {
			// A drop-down selection point whose x equals y is an empty selection.
			if (combo.getSelection().x == combo.getSelection().y)
				return false;
			if (!combo.getEditable())
				return false;
		}
		return true;
	}

	@Override
	protected void cut() {
		if (text != null) {
			text.cut();
		} else {
			combo.cut();
		}
	}

	@Override
	protected boolean isCopyEnabled() {
		if (text != null) {
			if (text.getSelectionCount() == 0)
				return false;
		} else {
			if (combo.getSelection().x == combo.getSelection().y)
				return false;
		}

		return true;
	}

	@Override
	protected void copy() {
		if (text != null) {
			text.copy();
		} else {
			combo.copy();
		}
	}

	@Override
	protected boolean isPasteEnabled() {
		// A clipboard is opened for each query and disposed at once; paste is offered only when it
		// holds text and the input is editable.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		Object contents = clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();

		if (text != null) {
			if (contents == null)
				return false;
			if (!text.getEditable())
				return false;
		} else {
			if (contents == null)
				return false;
			if (!combo.getEditable())
				return false;
		}
		return true;
	}

	@Override
	protected void paste() {
		if (text != null) {
			text.paste();
		} else {
			combo.paste();
		}
	}

	/**
	 * The enabled state of cut, copy and paste is read once, while the menu is built, and is not
	 * updated afterwards. The radix items below follow the same bit mask as
	 * addPopupMenuItemFromEditor.
	 */
	void createPopupMenu() {
		int enabledRadixes = integerItem.getEnabledRadixes();
		Menu popupMenu = new Menu(text != null ? text : combo);
		{
			{
				MenuItem cutMenu = new MenuItem(popupMenu, SWT.NONE);
				cutMenu.setText(Messages.RadixGraphicalEditor_Cut);
				cutMenu.setEnabled(isCutEnabled());
				cutMenu.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						cut();
					}
				});
				MenuItem copyMenu = new MenuItem(popupMenu, SWT.NONE);
				copyMenu.setText(Messages.RadixGraphicalEditor_Copy);
				copyMenu.setEnabled(isCopyEnabled());
				copyMenu.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						copy();
					}
				});
				MenuItem pasteMenu = new MenuItem(popupMenu, SWT.NONE);
				pasteMenu.setText(Messages.RadixGraphicalEditor_Paste);
				pasteMenu.setEnabled(isPasteEnabled());
				pasteMenu.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						paste();
					}
				});
				new MenuItem(popupMenu, SWT.SEPARATOR);
			}
			// One listener serves every radix item and tells them apart by the value stored under
			// DATA_KEY.
			SelectionListener popupListener = new RadixMenuItemListener();

			if (((enabledRadixes & 1) == 1)
					&& (integerItem.getRadix() != Types.TIntgBase.radix2)) {
				MenuItem toBinaryItem = new MenuItem(popupMenu, SWT.NONE);
				// The radix value is stored here and parsed back from toString() in
				// RadixMenuItemListener.widgetSelected.
				toBinaryItem.setData(DATA_KEY, new Integer(2));
				toBinaryItem.setText(Messages.RadixGraphicalEditor_ShowAsBIN);
				toBinaryItem.addSelectionListener(popupListener);
			}
			if (((enabledRadixes & 2) == 2)
					&& (integerItem.getRadix() != Types.TIntgBase.radix8)) {
				MenuItem toOctalItem = new MenuItem(popupMenu, SWT.NONE);
				toOctalItem.setData(DATA_KEY, new Integer(8));
				toOctalItem.setText(Messages.RadixGraphicalEditor_ShowAsOCT);
				toOctalItem.addSelectionListener(popupListener);
			}
			if (((enabledRadixes & 4) == 4)
					&& (integerItem.getRadix() != Types.TIntgBase.radix10)) {
				MenuItem toDecimalItem = new MenuItem(popupMenu, SWT.NONE);
				toDecimalItem.setData(DATA_KEY, new Integer(10));
				toDecimalItem.setText(Messages.RadixGraphicalEditor_ShowAsDEC);
				toDecimalItem.addSelectionListener(popupListener);
			}
			if (((enabledRadixes & 8) == 8)
					&& (integerItem.getRadix() != Types.TIntgBase.radix16)) {
				MenuItem toHexadecimalItem = new MenuItem(popupMenu, SWT.NONE);
				toHexadecimalItem.setData(DATA_KEY, new Integer(16));
				toHexadecimalItem.setText(Messages.RadixGraphicalEditor_ShowAsHex);
				toHexadecimalItem.addSelectionListener(popupListener);
			}
		}
		(text != null ? text : combo).setMenu(popupMenu);
	}

	@Override
	public Object getEditControl() {
		// Prefers the text box, then the drop-down, and falls back to the superclass when neither
		// exists.
		if (text != null) {
			return text;
		}
		if (combo != null) {
			return combo;
		}
		return super.getEditControl();
	}

	@Override
	public void bindValues() {
		// The superclass bindings come first; the editor's own bindings are added only when an
		// IntegerItem was found.
		super.bindValues();
		if (integerItem != null) {
			bindValue();
			// Runtime switching between text box and drop-down is wired only outside plain cell
			// editor mode.
			if (!cellEditorMode || buttonArrayEditor) {
				WritableValue recommendedValues = new WritableValue();
				recommendedValues.addValueChangeListener(new IValueChangeListener() {
					@SuppressWarnings("synthetic-access")
					public void handleValueChange(ValueChangeEvent event) {
						// When a drop-down exists, a change whose old value is null is ignored, so
						// the drop-down built from the initial list is kept.
						if (combo != null
								&& event.diff.getOldValue() == null)
							return;
						List<?> values = (List<?>) event.diff.getNewValue();
						boolean changed = false;
						// A list that becomes non-empty replaces the text box with a drop-down,
						// and an empty list replaces the drop-down with a text box. For example,
						// going from an empty list to two values disposes the text box and builds
						// a drop-down.
						if (text != null && !values.isEmpty()) {
							text.dispose();
							text = null;

							combo = createComboAsInputBox();
							changed = true;
						}

						if (combo != null && values.isEmpty()) {
							combo.dispose();
							combo = null;

							text = createTextAsInputBox();
							changed = true;
						}

						// After a swap, the status decoration is disposed and the radix button is
						// recreated so that it follows the new input in child order and stays in
						// the second column; then the layout is refreshed and both bindings are
						// made again.
						if (changed) {
							if (propertyStatusDecoration != null) {
								propertyStatusDecoration.dispose();
								propertyStatusDecoration = null;
							}

							dataBindingContext.removeBinding(radixBinding);
							radix.dispose();
							radix = createRadixButton();
							composite.layout();

							bindValue();
						}
					}
				});
				// Observes the item's recommended values in the model and binds them into
				// recommendedValues, so model changes reach the listener above.
				IObservableValue typeSpecModel = PExProperties.value(
						property.getSymbol(), new RecommendedValues(), true)
						.observe(property.getCompOwner());
				dataBindingContext.bindValue(recommendedValues, typeSpecModel);

				// Disposes the writable value together with the composite.
				if (composite != null) {
					composite
							.addDisposeListener(new AbstractSWTPropertyEditor.ObservableValueSWTDisposeListener(
									recommendedValues));
				}
			}
		}
	}

	void bindValue() {
		// The radix binding is made only for a visible button; otherwise radixBinding keeps its
		// earlier value.
		if (!hideRadixButton) {
			IObservableValue radixWidget = WidgetProperties.image().observe(radix);
			IObservableValue propertyModelRadix = PExProperties.value(
					property.getSymbol(), new RadixButtonConverter(), true)
					.observe(property.getCompOwner());
			radixBinding = dataBindingContext.bindValue(radixWidget,
					propertyModelRadix);
		}

		IObservableValue textWidgetValue;
		if (text != null)
			textWidgetValue = getTextObservedBinding(text);
		else
			textWidgetValue = getComboInstantObservedBinding(combo);
		{
			IObservableValue propertyModelValue = PExProperties.value(
					property.getSymbol(), new DefaultValueConverterAutomatic(),
					true).observe(property.getCompOwner());
			valueBinding = dataBindingContext
					.bindValue(textWidgetValue, propertyModelValue);

			// Revert support is bound outside cell mode or for button arrays, but the status
			// decoration and dimming are added only when this is not a button-array editor.
			if (!cellEditorMode || buttonArrayEditor) {
				bindModelRevertValue(valueBinding);
				if (!buttonArrayEditor) {
					createPropertyStatusDecoration(valueBinding);
					bindEnablementWithDimming(text, combo);
				}
			}
		}
		// With exactly one enabled radix the button is always disabled; any other count binds its
		// enablement to the context.
		if (integerItem.getEnabledRadixList().length != 1) {
			bindEnablement(radix, dataBindingContext);
		} else {
			radix.setEnabled(false);
		}
	}

	/**
	 * Maps a base to a one-letter label and to its button image; a radix other than 2, 8, 10 or 16
	 * gives null from both.
	 */
	public static class RadixContext {
		public String getLabel(Types.TIntgBase base) {
			switch (base.getRadixIntValue()) {
			case 2:
				return "B"; //$NON-NLS-1$
			case 8:
				return "O"; //$NON-NLS-1$
			case 10:
				return "D"; //$NON-NLS-1$
			case 16:
				return "H"; //$NON-NLS-1$
			}
			return null;
		}

		public Image getImage(Types.TIntgBase base) {
			switch (base.getRadixIntValue()) {
			case 2:
				return SharedPEImages.getPEImage("radix_button_2.gif"); //$NON-NLS-1$
			case 8:
				return SharedPEImages.getPEImage("radix_button_8.gif"); //$NON-NLS-1$
			case 10:
				return SharedPEImages.getPEImage("radix_button_10.gif"); //$NON-NLS-1$
			case 16:
				return SharedPEImages.getPEImage("radix_button_16.gif"); //$NON-NLS-1$
			}
			return null;
		}
	}

	private class RadixMenuItemListener implements SelectionListener {
		public RadixMenuItemListener() {
		}

		
		public void widgetSelected(SelectionEvent e) {
			MenuItem menuItem = (MenuItem) e.widget;
			Types.TIntgBase radix = null;
			// The id is parsed from the Integer that createPopupMenu stored on the item; an id
			// other than 2, 8, 10 or 16 leaves radix null, and that null is passed to setRadix.
			int id = Integer.parseInt(menuItem.getData(DATA_KEY).toString());
			switch (id) {
			case 2:
				radix = Types.TIntgBase.radix2;
				break;
			case 8:
				radix = Types.TIntgBase.radix8;
				break;
			case 10:
				radix = Types.TIntgBase.radix10;
				break;
			case 16:
				radix = Types.TIntgBase.radix16;
				break;
			}
			// The value widget is refreshed first, so the text shows in the new radix, and then
			// the button image is updated to match.
			integerItem.setRadix(radix);
			valueBinding.updateModelToTarget();
			radixBinding.updateModelToTarget();
		}

		
		public void widgetDefaultSelected(SelectionEvent e) {
		}

	}

	/**
	 * Model side of the radix binding: the button image is its target value, and the item's radix
	 * is the model.
	 */
	private class RadixButtonConverter extends ItemValueConverter {
		public RadixButtonConverter() {
		}

		public void setItemValue(InspItem item, Object value) {
			Types.TIntgBase newBase = null;
			if (item instanceof IntegerItem) {
				IntegerItem integerItem = (IntegerItem) item;
				// The value's string is parsed as an integer: 66 sets radix2, 68 radix10, 72
				// radix16 and 79 radix8; any other number passes null to setRadix, and text that
				// is not a number throws NumberFormatException. Items that are not IntegerItem are
				// ignored.
				switch (Integer.parseInt(value.toString())) {
				case 66:
					newBase = Types.TIntgBase.radix2;
					break;
				case 68:
					newBase = Types.TIntgBase.radix10;
					break;
				case 72:
					newBase = Types.TIntgBase.radix16;
					break;
				case 79:
					newBase = Types.TIntgBase.radix8;
					break;
				}
				integerItem.setRadix(newBase);
			}
		}

		public Object getItemValueType() {
			return Image.class;
		}

		public Object getItemValue(InspItem item) {
			if (item instanceof IntegerItem) {
				IntegerItem integerItem = (IntegerItem) item;
				// Returns the image for the item's current radix, or null for a non-integer item.
				return radixContext.getImage(integerItem.getRadix());
			}
			return null;
		}
	}

	private class ChangeRadixListener extends SelectionAdapter {
		public ChangeRadixListener() {
		}

		@Override
		public void widgetSelected(SelectionEvent event) {
			// Cycles only when more than one radix is enabled; nextEnabled picks the next base
			// allowed by the bit mask, and then the value and the button are refreshed in the same
			// order as in the menu listener.
			if (integerItem.getEnabledRadixList().length > 1) {
				Types.TIntgBase nextRadix = integerItem.getRadix().nextEnabled(
						integerItem.getEnabledRadixes());
				integerItem.setRadix(nextRadix);
				valueBinding.updateModelToTarget();
				radixBinding.updateModelToTarget();
			}
		}
	}

}
