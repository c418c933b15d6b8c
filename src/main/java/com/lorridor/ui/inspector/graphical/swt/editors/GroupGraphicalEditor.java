/*
 * Builds the inspector widget for a group item: createControl makes an optional header row with
 * the item label and extra text, adds a checkbox, dropdown or radio set for bool and enum groups,
 * and then makes a child panel whose layout follows the group's UI layout setting. bindValues must
 * run after createControl, because it binds to the property's model value only those widgets that
 * createControl left non-null. getContainer and createPanelForChild give callers the panel that
 * holds the child editors. uiLayout is set in createControl when the group has children, and
 * createLayout, createPanelForChild and computeEditorMinWidth all read it.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.BooleanItemValueConverter;
import com.lorridor.databinding.util.RawStringValueConverter;
import com.lorridor.ui.inspector.graphical.api.ILayoutingEditor;
import com.lorridor.ui.swt.WidgetDecorator;
import com.lorridor.ui.swt.widgets.InstantSearchList;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Layout;

/**
 * GraphicalEditor implementation for grouping items.
 *
 */
public class GroupGraphicalEditor extends AbstractSWTPropertyEditor<Composite>
																	implements ILayoutingEditor<Composite> {

	private static final boolean GROUPS_AS_SIMPLE_PANEL = true;

	/**
	 * Holds the child editors and is the value that createControl returns; it stays null when the
	 * group has no children.
	 */
	Composite groupPanel;

	/**
	 * createControl sets at most one of checkButton, combo and radioButtons, chosen by the value
	 * selection style; bindValues and getEditControl test each one for null to find which exists.
	 */
	Button checkButton;
	InstantSearchList combo;
	Collection<Control> radioButtons;

	/**
	 * Stays DEFAULT until createControl reads the group's layout, which it does only when there
	 * are children.
	 */
	private Types.UI_Layout uiLayout = Types.UI_Layout.DEFAULT;

	/**
	 * Read by isEmptyPane, so a PANE or TAB style suppresses the header row, the extra text and
	 * the panel border.
	 */
	private Types.GroupItemStyle groupStyle;
	private Control itemNameLabel;
	private Composite labelComposite;
	Binding comboBinding;

	@Override
	public Object createControl(Composite parent) {
		assert parent != null;
		Composite groupComposite = parent;
		// When the renderer's total column count differs from the per-property count, a one-column
		// wrapper spanning all columns holds the header and panel so they stack vertically;
		// otherwise both go straight into the parent.
		if(SWTRenderer.getLayoutTotalColumnCount() != SWTRenderer.LAYOUT_COLUMNS_FOR_PROPERTY){
			groupComposite = new Composite(parent, SWT.NONE);
			GridDataFactory.swtDefaults().span(SWTRenderer.getLayoutTotalColumnCount(), 1).grab(true, false).align(SWT.FILL, SWT.TOP).applyTo(groupComposite);
			GridLayout gridLayout = new GridLayout(1, false);
			gridLayout.verticalSpacing = 0;
			gridLayout.marginTop = 0;
			gridLayout.marginBottom = 0;
			groupComposite.setLayout(gridLayout);
		}

		// Cleared first because the selector branch below tests it for null to decide whether it
		// needs a composite of its own.
		labelComposite = null;
		groupStyle = ((GroupPred)property).getUI_GroupStyle();
		if(!isEmptyPane()){
			labelComposite = new Composite(groupComposite, SWT.NONE);
			GridDataFactory.fillDefaults().span(SWTRenderer.getLayoutTotalColumnCount(), 1).
							grab(true, false).applyTo(labelComposite);
			// GridLayout with default column number and small margins
			GridLayout topCompositeLayout = SWTRenderer.createDefaultLayout();
			topCompositeLayout.marginWidth = 0;
			topCompositeLayout.marginTop = 2;
			topCompositeLayout.marginBottom = 2;
			topCompositeLayout.marginLeft = 4;
			topCompositeLayout.marginHeight = 0;
			labelComposite.setLayout(topCompositeLayout);

			dimOnDisable(labelComposite);
			enableTooltip(labelComposite);
			// INHERIT_FORCE makes the child controls paint with this composite's background.
			labelComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		}
		if((property instanceof BoolGroupItem) || (property instanceof EnumGroupItem)){
			// creates check button or combo in the panel
			// above the group contents
			// this panel will be shared
			Composite compositeForBtns = labelComposite;
			// PANE and TAB styles have no header, so a composite with no margins is made just for
			// the selector widgets.
			if(compositeForBtns == null){
				compositeForBtns = new Composite(groupComposite, SWT.NONE);
				GridDataFactory.fillDefaults().
					span(SWTRenderer.getLayoutTotalColumnCount(), 1).
					grab(true, false).applyTo(compositeForBtns);
				compositeForBtns.setBackgroundMode(SWT.INHERIT_FORCE);
				enableTooltip(compositeForBtns);
				// GridLayout with default column number and defined NO margins
				GridLayout topCompositeLayout = SWTRenderer.createDefaultLayout();
				topCompositeLayout.marginWidth = 0;
				topCompositeLayout.marginTop = 0;
				topCompositeLayout.marginBottom = 0;
				topCompositeLayout.marginLeft = 0;
				topCompositeLayout.marginHeight = 0;
				compositeForBtns.setLayout(topCompositeLayout);

			}

			// The selection style picks the widget; any other style adds nothing, and none of the
			// three fields is set.
			Types.GroupValueSelectionStyle valSelStyle = ((GroupPred)property).getUI_ValueSelectionStyle();
			switch (valSelStyle) {
				case DROPDOWN:
					//create a item name label before the combo
					itemNameLabel = createPropertyLabel(compositeForBtns);
					enableTooltip(itemNameLabel);
					combo = new InstantSearchList(compositeForBtns, SWT.BORDER | SWT.SINGLE);

					assert property != null;
					combo.addListener(SWT.FocusIn,new ComboInstantLazyLoad(property));
					combo.setItems(DropDownGraphicEditor.getItemsToInitialize(property));
					// The list is filled from the property before the text is set, so the current
					// UI text shows as the selection.
					combo.setText(property.getUI_Text());
					//add tooltip to controls in the combo
					for (Control item : combo.getChildren()){
						enableTooltip(item);
					}

					break;
				case RADIO:
					enableTooltip(createPropertyLabel(compositeForBtns));
					Composite radiosPanel = new Composite(compositeForBtns, SWT.NONE);
					radiosPanel.setLayout(new RowLayout(SWT.VERTICAL));
					radioButtons = createRadioButtons(radiosPanel, property);
					break;
				case CHECKBOX:
					checkButton = new Button(compositeForBtns, SWT.CHECK);
					checkButton.setText(property.getItemName());
					// Checked only when the bool group's index is 0; for example, index 1 leaves
					// it unchecked. It spans two header columns.
					checkButton.setSelection(((BoolGroupItem)property).getIndex()==0);
					GridDataFactory.fillDefaults().span(2, 1).grab(false, false).applyTo(checkButton);
					break;
			default:
				break;
			}
		} else if (groupStyle == Types.GroupItemStyle.GROUP) {
			// labelComposite is non-null here, because a GROUP style is neither PANE nor TAB.
			itemNameLabel = createPropertyLabel(labelComposite);
			GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(itemNameLabel);
			enableTooltip(itemNameLabel);
		}

		if(!isEmptyPane()){
			// Added after the selector widgets, so the extra text sits at the end of the header
			// row.
			extraTextLabel = createPropertyExtraTextLabel(labelComposite);
		}

		// With no children there is no panel, layout or border, and createControl returns null.
		if(!property.getChildren().isEmpty()){
			groupPanel = new Composite(groupComposite, SWT.NONE);
			// Must be assigned before createLayout, which switches on it.
			this.uiLayout = ((GroupPred)property).getUI_Layout();
			groupPanel.setLayout(createLayout());
			groupPanel.setLayoutData(GridDataFactory.swtDefaults().span(SWTRenderer.getLayoutTotalColumnCount(),1).grab(true,false).align(SWT.FILL, SWT.CENTER).create());
			if(!isEmptyPane()){
				// The border is drawn on the right, bottom and left in the header's background
				// colour, so it frames the panel under the header. labelComposite is non-null
				// because the same condition created it.
				WidgetDecorator decorator = new WidgetDecorator(groupPanel, WidgetDecorator.RIGHT | WidgetDecorator.BOTTOM | WidgetDecorator.LEFT);
				decorator.setLineWidth(1);
				decorator.setMarginBottom(2);
				decorator.setForeground(labelComposite.getBackground());
			}
		}
		return groupPanel;
	}

	/**
	 * Checks if current grouping style is either pane or tab
	 * @return true if current grouping style is pane or tab
	 */
	private boolean isEmptyPane() {
		// Depends on groupStyle, so it is meaningful only after createControl has assigned it; a
		// null style gives false.
		if(	(Types.GroupItemStyle.PANE.equals(groupStyle)) ||
			(Types.GroupItemStyle.TAB.equals(groupStyle))){
			return true;
		}
		return false;
	}


	/**
	 * Makes one radio for each dropdown value of the item's type spec and selects the one whose
	 * text equals the item's current UI text. A null spec gives an empty list, which bindValues
	 * skips.
	 */
	private Collection<Control> createRadioButtons(Composite parent, InspItem item){

		IInspectorDropDownItemTypeSpec spec = item.getTypeSpec();
		ArrayList<Control> controls = new ArrayList<Control>();
		if(spec == null){
			return controls;
		}
		for (IInspectorDropDownValue iInspectorDropDownValue: spec.getDropDownValues()) {
			String value = iInspectorDropDownValue.getText();
			Button radio = new Button(parent,SWT.RADIO);
			radio.setText(value);
			controls.add(radio);
			radio.setSelection(value.equals(item.getUI_Text()));
			enableTooltip(radio);
			radio.setToolTipText(iInspectorDropDownValue.getDescription());

			radio.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent event) {
					Button button = (Button)event.widget;
					// The radio that loses the selection is notified too; only the chosen one writes.
					if (button.getSelection()) {
						property.setText(button.getText());
					}
				}
			});
		}
		return controls;
	}
	
	@Override
	public void bindValues() {
		super.bindValues();		
		// Cleared so that a rebuild without a combo leaves no stale binding behind.
		comboBinding = null;
		// When the panel is an SWT Group, its tooltip shows the raw string model value, and that
		// binding carries the status decoration.
		if (groupPanel instanceof Group) {
			IObservableValue tooltipValueObservable = WidgetProperties.tooltipText().observe(groupPanel);
			IObservableValue labelValueObservable = PExProperties.value(property.getSymbol(),new RawStringValueConverter(), true).observe(property.getCompOwner());
			Binding rawStringValueBinding = dataBindingContext.bindValue(tooltipValueObservable, labelValueObservable);
			createPropertyStatusDecoration(rawStringValueBinding);
		}

		if(extraTextLabel != null){
			bindDetailText(extraTextLabel, dataBindingContext);
		}

		if(checkButton != null) {
			IObservableValue targetSelectCheckBox = WidgetProperties.selection().observe(checkButton);
			IObservableValue modelSelect = PExProperties.value(property.getSymbol(),new BooleanItemValueConverter(), true).observe(property.getCompOwner());
			Binding binding = dataBindingContext.bindValue(targetSelectCheckBox, modelSelect);
			// add tooltip to checkbox
			enableTooltip(checkButton);
			bindEnablement(checkButton, dataBindingContext);
			// The checkbox gets the status decoration only when the Group tooltip binding above
			// did not already get it.
			if(!(groupPanel instanceof Group)){
				createPropertyStatusDecoration(binding);
			}
		}

		if(combo != null){
			// The target observes the combo on SWT.Modify events, and the model side is the
			// property's raw string value.
			IObservableValue targetSelectCombo = new ComboInstantValueProperty(SWT.Modify).observe(combo);
			IObservableValue modelSelect = PExProperties.value(property.getSymbol(),new RawStringValueConverter(), true).observe(property.getCompOwner());
			comboBinding = dataBindingContext.bindValue(targetSelectCombo, modelSelect);
			enableTooltip(combo);
			bindEnablement(combo, dataBindingContext);
			createPropertyStatusDecoration(comboBinding);
		}

		// The radios are not bound directly: a writable string bound to the model drives a
		// listener that selects the radio whose text equals the new value, so a model value "B"
		// selects only the radio labelled B. User clicks write back through property.setText in
		// createRadioButtons.
		if (radioButtons != null && !radioButtons.isEmpty()) {
			IObservableValue modelValObser = PExProperties.value(property.getSymbol(),new RawStringValueConverter(), true).observe(property.getCompOwner());
			WritableValue observ = new WritableValue("",String.class);
			dataBindingContext.bindValue(observ, modelValObser);
			// The listener is added after the bind, so the initial sync fires no change;
			// createRadioButtons has already set the initial selection.
			observ.addValueChangeListener(new IValueChangeListener() {
				public void handleValueChange(ValueChangeEvent event) {

					for (Control radio : radioButtons) {
						Button b = (Button)radio;
						Object value = event.getObservableValue().getValue();
						b.setSelection(value.equals(b.getText()));
					}
				}
			});

			for (Control radio : radioButtons) {
				bindEnablement(radio, dataBindingContext);
			}
		}
	}

	@Override
	public Composite getContainer() {
		return groupPanel;
	}


	/**
	 * Function which creates the group layout according to the
	 * UI_Layout attribute.
	 * @return layout for the group panel
	 */
	@NonNull
	private Layout createLayout(){
		// Each layout gets zero side margins for PANE and TAB, and the SWTRenderer margins
		// otherwise, so the content sits inside the decorated border.
		switch (uiLayout) {
			case ROWS:
				RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
				rowLayout.wrap = false;
				rowLayout.marginWidth = 0;
				rowLayout.marginLeft = isEmptyPane() ? 0 : SWTRenderer.LEFT_MARGIN_SIMPLE_PANEL;
				rowLayout.marginRight = isEmptyPane() ? 0 : SWTRenderer.RIGHT_MARGIN;
				return rowLayout;
			case WRAPPED_ROWS:
			case WRAPPED_ROWS_LABELS_ABOVE:
				// nr of columns from layout hint
				int columnsCount = ((GroupPred)property).getUI_NumColumnsInWrappedLayout();
				// A count of zero or less falls back to a wrapping row layout; for example, 3
				// gives a three-column grid of equal column widths.
				if(columnsCount <= 0){
					RowLayout wrappedLayout = new RowLayout(SWT.HORIZONTAL);
					wrappedLayout.wrap = true;
					wrappedLayout.marginWidth = 0;
					wrappedLayout.marginLeft = isEmptyPane() ? 0 : SWTRenderer.LEFT_MARGIN_SIMPLE_PANEL;
					wrappedLayout.marginRight = isEmptyPane() ? 0 : SWTRenderer.RIGHT_MARGIN;
					return wrappedLayout;
				}
				GridLayout gridLayout = new GridLayout(columnsCount, true);
				gridLayout.marginWidth = 0;
				gridLayout.verticalSpacing = 0;
				gridLayout.marginLeft = isEmptyPane() ? 0 : SWTRenderer.LEFT_MARGIN_SIMPLE_PANEL;
				gridLayout.marginRight = isEmptyPane() ? 0 : SWTRenderer.RIGHT_MARGIN;
				return gridLayout;
			case COLUMNS:
				// A vertical RowLayout stacks the children from top to bottom.
				RowLayout rowColLayout = new RowLayout(SWT.VERTICAL);
				rowColLayout.marginWidth = 0;
				rowColLayout.marginLeft = isEmptyPane() ? 0 : SWTRenderer.LEFT_MARGIN_SIMPLE_PANEL;
				rowColLayout.marginRight = isEmptyPane() ? 0 : SWTRenderer.RIGHT_MARGIN;
				return rowColLayout;
			default:
				GridLayout defLayout = SWTRenderer.createDefaultLayout();
				defLayout.marginWidth = 0;
				defLayout.marginLeft = isEmptyPane() ? 0 : SWTRenderer.LEFT_MARGIN_SIMPLE_PANEL;
				defLayout.marginRight = isEmptyPane() ? 0 : SWTRenderer.RIGHT_MARGIN;
				return defLayout;
		}
	}

	@Override
	public Composite createPanelForChild(Composite parent) {
		Composite newPanel = parent;

		// In the row and column layouts, each child gets its own default-grid composite so that
		// its controls are laid out in their own grid. In the default layout, children go straight
		// into the parent.
		switch (uiLayout) {
			case ROWS:
			case WRAPPED_ROWS:
			case WRAPPED_ROWS_LABELS_ABOVE:
			case COLUMNS:
				newPanel = new Composite(parent, SWT.NONE);
				GridLayout layout = SWTRenderer.createDefaultLayout();
				layout.verticalSpacing = 0;
				layout.horizontalSpacing = 0;
				layout.marginWidth = 0;
				newPanel.setLayout(layout);
				// GridData is applied only when the parent uses a GridLayout, because RowLayout
				// parents take RowData.
				if(parent.getLayout() instanceof GridLayout){
					GridDataFactory.fillDefaults().grab(true, false).applyTo(newPanel);
				}
				break;
		default:
			break;
		}

		return newPanel;
	}

	@Override
	public Object getEditControl() {
		// Returns the checkbox first, then the combo, then the first radio; a plain group returns
		// null.
		if (checkButton != null) {
			return checkButton;
		} else if (combo != null) {
			return combo;
		} else if (radioButtons != null && !radioButtons.isEmpty()) {
			return radioButtons.iterator().next();
		}
		return null;
	}

	@Override
	public int computeEditorMinWidth() {
		// Returns the wider of the header's preferred width and, for non-DEFAULT layouts, the
		// child panel's width; for example, a header of 120 and a panel of 300 give 300. A DEFAULT
		// layout counts only the header.
		int width = 0;
		int layoutWidth = 0;
		if (labelComposite != null) {
			width += labelComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		}
		switch (uiLayout) {
		case DEFAULT:
			break;
		default:
			layoutWidth = groupPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			break;
		}
		return width > layoutWidth ? width : layoutWidth;
	}

}
