/*
 * Builds an inspector editor for an integer item that shows each bit as a toggle button or check
 * box. The bit grid can sit beside a radix text or combo editor, a switch-all button and a
 * collapse arrow. createEditControl lays out the group and the grid, and bindValues later connects
 * them through writableValue, the BigInteger bound to the property model. A button click sets or
 * clears one bit in that value, and a valid entry in the edit box replaces it. Every change is
 * written back to each button's selection and caption. bindValues reads the widgets and the
 * buttons array that createEditControl built, so it must run after it.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.ItemValueConverter;
import com.lorridor.ui.swt.ITooltipProvider;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.ui.swt.widgets.InstantSearchList;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.number.NumberFormatter;
import com.lorridor.utils.os.OSDetect;

import java.math.BigInteger;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.RowDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EditboxWithButtonArrayEditor extends BaseEditBoxGraphicalEditor {

	// platform specific size corrections applied when the button array is collapsed or expanded
	private final static int ARROW_SYNC_Y_EXPANDED 		= OSDetect.isWindows() ? -18 : -22;
	/**
	 * Collapsing sets the group's height hint to the label row's height plus this value, while
	 * expanding uses previousHeight plus ARROW_SYNC_Y_EXPANDED; on Windows a remembered height of
	 * 120 gives an expanded hint of 102.
	 */
	private final static int ARROW_SYNC_Y_COLLAPSED  	= OSDetect.isWindows() 	?   1 : 	4;
	private final static int ARROW_SYNC_X				= OSDetect.isWindows() ? -6 : -2;
	
	/**
	 * Set only when the edited property is an IntegerItem; the layout, listeners and converters
	 * below dereference it.
	 */
	IntegerItem integerItem;

	Group group = null;
	Composite arrayComposite = null;

	Text editbox = null;
	InstantSearchList combo = null;
	Composite  labelComposite;
	
	IObservableValue propertyModel;
	WritableValue textWidgetModel;
	Binding valueBinding;

	/**
	 * Equals the bit count capped at 16, so 20 bits give 16 columns and a short second pair of
	 * rows holding the remaining 4.
	 */
	private int arrayColumns; // NUMBER_OF_BUTTON_ARRAY_COLUMNS
	/**
	 * Indexed by bit position, not by creation order, so buttons[i] always reflects bit i
	 * whichever end the layout starts from.
	 */
	Button[] buttons;
	/**
	 * Holds the editor's current value, starting at zero; button clicks, the switch button, the
	 * text listener and the property binding all read or write it.
	 */
	WritableValue writableValue = new WritableValue(BigInteger.ZERO, BigInteger.class);
	private RadixGraphicalEditor radixGraphicalEditor = new RadixGraphicalEditor();
	private boolean msb;
	private boolean onlyArray = false;
	int buttonsArrayCount;
	String buttonCaptionBitSet;
	String  buttonCaptionBitClear;
	private String  buttonLabelPrefix;
	/**
	 * Key under which each button stores its bit number; the click handler and the tooltip parse
	 * it back from the widget.
	 */
	final String DATA_KEY = this.getClass().getName()+"_ID";
	/**
	 * True while the value equals the item's minimum; a click on the switch then writes the
	 * maximum, and when false a click writes the minimum.
	 */
	boolean switchAllOn;
	Button switchButton;
	/**
	 * Group height captured when the array is collapsed and reused as the base height when it is
	 * expanded again.
	 */
	int previousHeight;
	
	@Override
	protected Control createEditControl(Composite parent) {
		if (property instanceof IntegerItem) {
			integerItem = (IntegerItem) property;
			
			buttonsArrayCount= integerItem.getUI_IntegerButtonsCount();
			// A zero count would make arrayColumns zero, and the modulo arithmetic in createArrayCell
			// would then divide by zero.
			if (buttonsArrayCount ==0) {
				// Checked before arrayColumns is derived, because every modulo in the grid layout
				// divides by that column count.
				throw new IllegalArgumentException(Messages.EditboxWithButtonArrayEditor_IllegalArgumentException);
			}
			
			msb = integerItem.getUI_IntegerButtonsFirstBit()==Types.IntegerItemFirstBit.MSB; 
			buttonCaptionBitSet = integerItem.getUI_IntegerButtonsBitSet();
			buttonCaptionBitClear = integerItem.getUI_IntegerButtonsBitClear();
			buttonLabelPrefix = integerItem.getUI_IntegerButtonsLabelPrefix();
			arrayColumns = buttonsArrayCount < 16 ? buttonsArrayCount : 16;
			buttons = new Button[buttonsArrayCount];
			// Plain array subclasses get no radix editor, switch button or collapse arrow, only
			// the bit grid.
			if (this instanceof ButtonsArrayEditor || this instanceof CheckBoxArrayEditor) {
				// no edit box, only the bit array
				onlyArray = true;
			}
			
			// group
			group = new Group(parent, SWT.SHADOW_NONE);
    		group.setText(property.getItemName());

    		// A vertical, filling row layout stacks the label row above the bit grid and gives
    		// both the same width.
    		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
    		rowLayout.fill=true;
    		group.setLayout(rowLayout);

    		labelComposite = new Composite(this.group, SWT.NONE);
			GridLayout labelGridLayout = new GridLayout();
			labelGridLayout.numColumns = 4;
			labelComposite.setLayout(labelGridLayout);

    		if (!onlyArray) {
    			// The radix editor builds its own input widget inside labelComposite, and both
    			// getters are read; getEditControl and bindValue then use whichever one is
    			// non-null.
    			radixGraphicalEditor.createEditControl(labelComposite, property);
    			editbox = radixGraphicalEditor.getText();
    			combo = radixGraphicalEditor.getCombo();
    			
    			Label label = new Label(labelComposite, SWT.NONE);
    			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    			
    			label.setLayoutData(gridData);
    	    	createPopupMenu(label);

    	    	switchButton = new Button(labelComposite, SWT.PUSH);
    	    	switchButton.setToolTipText("It enables/disables all buttons");
    	    	
    	    	final Button collapseArrow = new Button(labelComposite, SWT.ARROW | SWT.UP);
    	    	collapseArrow.setToolTipText("collapse/expand button array");
    	    	collapseArrow.addSelectionListener(new SelectionAdapter() {
    	    		@Override
    	    		public void widgetSelected(SelectionEvent e) {
    	    			// The arrow toggles the grid's visibility and rewrites the group's size
    	    			// hint so the surrounding layout shrinks or grows with it.
    	    			if (arrayComposite.getVisible()) {
    	    				// hide composite
    	    				arrayComposite.setVisible(false);
    	    				// Recorded before the new hint shrinks the group, otherwise the expand
    	    				// branch would restore the collapsed height.
    	    				previousHeight = group.getSize().y;
    	    				GridDataFactory.swtDefaults().hint(group.getSize().x+  ARROW_SYNC_X, labelComposite.getSize().y + ARROW_SYNC_Y_COLLAPSED).applyTo(group);
    	    				RowDataFactory.swtDefaults().hint(labelComposite.getSize().x,SWT.DEFAULT).applyTo(labelComposite);
    	    				collapseArrow.setAlignment(SWT.DOWN);
    	    			} else {
    	    				// show composite
    	    				arrayComposite.setVisible(true);
    	    				GridDataFactory.swtDefaults().hint(group.getSize().x+  ARROW_SYNC_X, previousHeight+ ARROW_SYNC_Y_EXPANDED).applyTo(group);
    	    				RowDataFactory.swtDefaults().hint(labelComposite.getSize().x,SWT.DEFAULT).applyTo(labelComposite);
    	    				collapseArrow.setAlignment(SWT.UP);
    	    			}
    	    			// Re-runs the renderer's layout so the new hints take effect immediately.
    	    			getRenderer().layout();
    	    		}
    	    	});
    		}

        	// The switch button exists only when the edit box is shown, so array-only editors skip
        	// this block.
        	if (switchButton!=null) {
        		// The initial switch state is derived from the current value rather than stored,
        		// so it starts out consistent with the item.
        		if (integerItem.getMinimalValue().equals(integerItem.getValue())) {
        			switchAllOn = true;
        			switchButton.setText(Messages.EditboxWithButtonArrayEditor_switchButtonTextOn);
        		} else {
        			switchAllOn = false;
        			switchButton.setText(Messages.EditboxWithButtonArrayEditor_switchButtonTextOff);
        		}

				class SwitchAllListener extends SelectionAdapter {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Writing writableValue here updates every button through its change
						// listener and updates the property through the binding.
						switchAllOn = !switchAllOn;
						if (switchAllOn) {
							switchButton.setText(Messages.EditboxWithButtonArrayEditor_switchButtonTextOn);
							writableValue.setValue(integerItem.getMinimalValue());
						} else {
							switchButton.setText(Messages.EditboxWithButtonArrayEditor_switchButtonTextOff);
							writableValue.setValue(integerItem.getMaximumValue());
						}	
					}
				}        		
				// observer
				switchButton.addSelectionListener(new SwitchAllListener());
        	}
        	
			// button bit array
    		arrayComposite = new Composite(this.group, SWT.NONE);
    		GridLayout arrayGridLayout = new GridLayout();
    		// Equal column widths keep each bit label centred directly above its button.
    		arrayGridLayout.makeColumnsEqualWidth = true; 
    		arrayGridLayout.horizontalSpacing = 5; 
    		arrayGridLayout.numColumns = arrayColumns;
    		arrayComposite.setLayout(arrayGridLayout);
    		
    		// Forces labels and buttons in the grid to inherit the composite's background.
    		arrayComposite.setBackgroundMode(SWT.INHERIT_FORCE);
    		boolean flip = false;
    		// The grid has 2 * count cells, one label row followed by one button row. asymIndex is
    		// the cell where the final, shorter label/button pair starts. For 20 bits in 16
    		// columns it is 40 - 4 = 36; for 8 bits in 8 columns it is 16, the end of the grid, so
    		// no short pair exists.
    		int asymIndex = 2*buttonsArrayCount - (buttonsArrayCount % arrayColumns);
    		if (msb) {
    			// When there is a short pair, the MSB walk starts inside a label row that no line
    			// start precedes, so flip is set to true in advance.
    			if (buttonsArrayCount % arrayColumns != 0) {
    				flip = !flip;
    			}
    			// Walks the cells from the highest down; i - 1 gives the bit-related index and i
    			// the layout index, so line-start checks land on the correct cells. With 8 bits
    			// this yields labels 7..0 over buttons for bits 7..0.
    			for (int i = buttonsArrayCount*2; i>0;i--) {
    				flip = createArrayCell(flip, i-1,i,asymIndex);
    			}
    		} else { //lsb
    			// Walks the cells upward with both indices equal. With 20 bits this gives labels
    			// 0..15, buttons 0..15, then labels and buttons 16..19.
    			for (int i = 0; i<buttonsArrayCount*2;i++) {
    					flip = createArrayCell(flip, i,i,asymIndex);
    			}
    		}
        }
		// Popup menus are attached to the label row, the grid and the group so a right-click
		// anywhere in the editor reaches them.
		createPopupMenu(labelComposite);
		createPopupMenu(arrayComposite);		
		createPopupMenu(this.group);		
		return this.group;			
	}
	/**
	 * Returns the widget that validation feedback attaches to, preferring the edit box, then the
	 * combo, then the inherited control.
	 */
	@Override 
	public Object getEditControl() {
		// validations will react 
		if (editbox!=null) {
			return editbox;
		}
		if (combo!=null) {
			return combo;
		}
		return super.getEditControl();
	}

	/**
	 * Creates one grid cell, a label when flip is true and a button otherwise, and returns the
	 * possibly toggled flip for the next cell. i determines the bit number and j the row
	 * boundaries.
	 */
	private boolean createArrayCell(boolean flip, int i,int j, int asymIndex) {
		boolean asymmetric = false; 
		if (buttonsArrayCount % arrayColumns != 0) {// for independent checking on label creation
			asymmetric  = true; 
		}
		// flip up/down only for symetrical at line start 
		if  ((j < asymIndex) && ( j % arrayColumns == 0)) {
			flip = !flip;
		} else if (j==asymIndex) {
			flip = !flip;
		}
		if (flip) {// label
			Label label = new Label(arrayComposite, SWT.NONE);
			GridData gridData = new GridData();
			gridData.horizontalAlignment = GridData.CENTER;
			// The last label of the short row spans the unused columns, for example 16 + 1 - 4 =
			// 13 columns when 20 bits sit in 16 columns, so the row lines up at the left.
			if (asymmetric && (j == (msb ? asymIndex+1 : asymIndex-1))) {
				gridData.horizontalSpan = arrayColumns+1-(((buttonsArrayCount*2)-asymIndex));
				gridData.horizontalAlignment = GridData.BEGINNING;
				gridData.horizontalIndent =  8;
			}
			label.setLayoutData(gridData);
			// Row base plus column; with 32 bits and i = 40 the base is (20 / 16) * 16 = 16 and
			// the column is 40 % 16 = 8, giving label start index + 24.
			int labelNumber = integerItem.getUI_IntegerButtonsLabelStartIndex() +(i/2)/arrayColumns*arrayColumns ;
			if (asymmetric && (j>= asymIndex)) {
				int diff = (2*buttonsArrayCount)-asymIndex;
				labelNumber += (i- (asymIndex % diff)) % diff;
			} else {
				labelNumber += i%arrayColumns;
			}
			label.setText(buttonLabelPrefix + Integer.toString(labelNumber));
		} else { //button
			Button button;
			if ((this instanceof EditBoxWithCheckBoxArrayEditor) || (this instanceof CheckBoxArrayEditor)) {
				// check box array
				button = new Button (arrayComposite, SWT.CHECK);
			} else {
				// toggle button array
				button = new Button(arrayComposite, SWT.TOGGLE);  
			}
			// Starts with the longer of the two captions so the button is sized for either one;
			// the value listener later sets the real caption.
			button.setText((buttonCaptionBitClear.length() > buttonCaptionBitSet.length()) ? 
					buttonCaptionBitClear : buttonCaptionBitSet);

			// Same arithmetic as the label numbers, so each button sits under its label. In the
			// short row of 20 bits, diff is 4 and i = 38 gives 16 + 38 % 4 = 18.
			int position = (i/2)/arrayColumns*arrayColumns ;
			// Zero when the bit count is a multiple of arrayColumns; the modulo by `diff` is only
			// reached when `asymmetric` is set.
			int diff = (2*buttonsArrayCount)-asymIndex;
			if (asymmetric && (j>= asymIndex)) {
				position += (i- (asymIndex % diff)) % diff;
			} else {
				position += i%arrayColumns;
			}
			GridData gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			// In MSB order the button for the lowest bit of the short row, bit 16 with 20 bits, is
			// the row's last cell and spans the leftover columns.
			if (asymmetric && msb && (i==((asymIndex-diff)))) { // Top down
				gridData.horizontalSpan = arrayColumns+1-(((buttonsArrayCount*2)-asymIndex));
				gridData.horizontalAlignment = GridData.BEGINNING;
			}
			button.setLayoutData(gridData);
			button.setData(DATA_KEY, new Integer(position));

			enableTooltip(button);

			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					Button button = (Button) event.widget;
					BigInteger oldValue = (BigInteger)  writableValue.getValue();

					// An automatically assigned value above the item's maximum is treated as zero,
					// so a click starts from an empty bit set.
					if (property.isAutomaticValueAssigned()) {
						if (oldValue.compareTo(integerItem.getMaximumValue()) > 0) {
							oldValue = BigInteger.ZERO;
						}
					}

					// negative values are ignored
					if (BigInteger.ZERO.compareTo(oldValue)!=1) {
						if (button.getSelection()) {
							writableValue.setValue(oldValue.setBit(Integer.parseInt(button.getData(DATA_KEY).toString()))); //position
						} else {
							writableValue.setValue(oldValue.clearBit(Integer.parseInt(button.getData(DATA_KEY).toString()))); //position
						}
					}
				}				
			});
			// Stored by bit position so that the value listener can address buttons[i] as bit i.
			buttons[position] = button; //position
		}
		return flip;
	}
	
	/**
	 * Returns early when no group was built, for example when the property is not an IntegerItem.
	 */
	@Override
	public void bindValues() {
		super.bindValues();

		if (group==null) {
			return;
		}
		
		propertyModel = PExProperties.value(property.getSymbol(), new ItemValueConverter() {

			public void setItemValue(InspItem item, Object object) {
				BigInteger value = (BigInteger) object;
				// Writes the value as text in the item's radix; a radix other than 2, 8, 10 or 16
				// leaves the item's text unchanged.
				switch (((IntegerItem) item).getRadix().getRadixIntValue()) {
				case 2:
					setItemText(item, value.toString(2));
					break;
				case 8:
					setItemText(item, value.toString(8));
					break;
				case 10:
					setItemText(item, value.toString(10));
					break;
				case 16:
					setItemText(item, value.toString(16));
					break;
				default:
					break;
				}
			}
			public Object getItemValueType() {
				return BigInteger.class;
			}
			// Parses the item's text, or its automatically selected text, as a decimal BigInteger;
			// empty text yields an empty string instead of a number.
			public Object getItemValue(InspItem item) {
				String value;
				if (item.isAutomaticValueAssigned()) {
					String autoSelectedValue = item.getAutoSelectedText();
					value = autoSelectedValue == null ? "" : autoSelectedValue; //$NON-NLS-1$
				} else {
					value = item.getText().toString();
				}
				if (!value.equals("")) { //$NON-NLS-1$
					return new BigInteger(value);
				}
				return ""; //$NON-NLS-1$
			}
		} , true).observe(property.getCompOwner());
				
		if (!onlyArray) {
        	bindValue();
        	radixGraphicalEditor.bindValues();
		}

		writableValue.addValueChangeListener(new IValueChangeListener() {
			public void handleValueChange(ValueChangeEvent event) {
				WritableValue writableValue = ((WritableValue) event.getSource());
				BigInteger bigInteger = (BigInteger) writableValue.getValue();
				// Only values that fit in the bit count are shown, and each button's selection and
				// caption are set from its bit.
				if (bigInteger.bitLength()<=buttonsArrayCount) {
					for (int i =0;i<buttonsArrayCount;i++) {
						 if (bigInteger.testBit(i)) {
							 buttons[i].setSelection(true);
							 buttons[i].setText(buttonCaptionBitSet);
						 } else {
							 buttons[i].setSelection(false);
							 buttons[i].setText(buttonCaptionBitClear);
						 }
					}
					// Keeps the switch label in step when the value reaches the minimum or maximum
					// by other means, such as button clicks or typing.
					if ((switchButton!=null) && bigInteger.equals(integerItem.getMinimalValue()) && !switchAllOn) {
						switchAllOn = true;
						switchButton.setText(Messages.EditboxWithButtonArrayEditor_switchButtonTextOn);
					 } else if ((switchButton!=null) && bigInteger.equals(integerItem.getMaximumValue())  && switchAllOn) {
							switchAllOn = false;
							switchButton.setText(Messages.EditboxWithButtonArrayEditor_switchButtonTextOff);						 
					 }
					return;
				}
				// value does not fit into the bit array
				if (!property.isAutomaticValueAssigned()) {
					writableValue.setValue(integerItem.getMaximumValue());
				}
			}
		});
		group.addDisposeListener(new ObservableValueSWTDisposeListener(writableValue));

		// Ties writableValue to the property, so clicks reach the item and item changes reach the
		// buttons.
		valueBinding = dataBindingContext.bindValue(writableValue, propertyModel);
		
		// Without an edit box, the status decoration is driven by the font observable of the first
		// button.
		if (onlyArray) {
	        IObservableValue decorator =  WidgetProperties.font().observe(buttons[0]);
			Binding binding = dataBindingContext.bindValue(decorator, propertyModel);
			createPropertyStatusDecoration(binding);
		} else {
			bindEnablement(switchButton, dataBindingContext);
		}
        for (Button button : buttons) {
			bindEnablement(button,dataBindingContext);
		} 
        dimOnDisable(group);
	}

	/**
	 * Connects the radix editor's text or combo to a local model; when neither widget exists
	 * nothing is bound.
	 */
	private void bindValue() {
		IObservableValue observableValue = null;
		if (editbox!=null) {
			observableValue = getTextObservedBinding(editbox);
		} else if (combo!=null){
			observableValue = getComboInstantObservedBinding(combo);
		} else {
			return;
		}
		// Untyped model that receives raw widget text; TextModelListener validates it before
		// anything reaches writableValue.
		textWidgetModel = new WritableValue();		
		Binding binding = dataBindingContext.bindValue(observableValue, textWidgetModel);
		bindModelRevertValue(binding);
		textWidgetModel.addValueChangeListener(new TextModelListener());
		if (editbox!=null) {
			bindEnablement(editbox, dataBindingContext);
		} else if (combo!=null) {
			bindEnablement(combo, dataBindingContext);
		}
		if (!onlyArray) {
			IObservableValue decorator =  WidgetProperties.font().observe(editbox!=null ? editbox : combo);
			Binding binding2 = dataBindingContext.bindValue(decorator, propertyModel);
			createPropertyStatusDecoration(binding2);
		}
	}

	@Override
	public void dispose() {
		// Disposes the radix editor, which was created alongside this editor, before the inherited
		// cleanup.
		if (radixGraphicalEditor!=null) {
			radixGraphicalEditor.dispose();
		}
		super.dispose();
	}

	@Override
	protected boolean showNoLabel() {
		return true; //show name of checkbox instead of label
	}

	@Override
	protected void enableTooltip(@Nullable Control control) {
		// Buttons get an HTML tooltip that shows their bit and mask, and other controls keep the
		// inherited tooltip.
		if (control instanceof Button) {
			SWTFactoryProxy.INSTANCE.createHtmlTooltip(control, new ButtonTooltipProvider((Button)control), new Point(TOOLTIP_SHIFT_X, TOOLTIP_SHIFT_Y));
		} else {
			super.enableTooltip(control);
		}
	}
	
	private class ButtonTooltipProvider implements ITooltipProvider {

		Button button;
		
		public ButtonTooltipProvider(Button button) {
			super();
			this.button = button;
		}

		/**
		 * The mask is 2 to the power of the bit in uppercase hex; bit 10 gives "Bit 10, mask
		 * 0x400".
		 */
		public String getToolTipText() {
			int number = Integer.parseInt(button.getData(DATA_KEY).toString());		
			return "Bit "+Integer.toString(number)+", mask 0x"+new BigInteger("2",10).pow(number).toString(16).toUpperCase();
		}
	}

	private class TextModelListener implements IValueChangeListener {
		public void handleValueChange(ValueChangeEvent event) {
			BigInteger newValue = null; 
			boolean dontSave = false;
			String value = event.diff.getNewValue().toString();
			try {
				newValue = NumberFormatter.getBigInteger(value);
				// Negative input or input above the item's maximum is rejected and the widget text
				// is reset to the item's current text.
				if ((BigInteger.ZERO.compareTo(newValue) ==1) || (integerItem.getMaximumValue().compareTo(newValue) ==-1)) {
					dontSave = true;
					textWidgetModel.setValue(integerItem.getText()); 
				}
			} catch ( NumberFormatException e) {
				dontSave = true;
				textWidgetModel.setValue(integerItem.getText()); 
			}
			// Input such as "007" is not reverted to its canonical form, while "0" and text
			// without a leading zero are.
			if (value.startsWith("0") && ((value.length()>1))) {
				revertValue=false; // do not revert values with leading zeros
			} else {
				revertValue = true;
			}
			// Only valid input reaches writableValue, which then updates the buttons and the
			// property.
			if  (!dontSave) {
				writableValue.setValue(newValue);
			}
		}
	}
	/**
	 * The font is applied to the input widget and to every bit button, not only to the given
	 * control.
	 */
	@Override
	protected void changeFontForWidgetWithAutomatic(Control control, Font font) {
		if (editbox!=null) {
			editbox.setFont(font);
		}
		if (combo!=null) {
			combo.setFont(font);
		}
		for (Control b : buttons) {
			b.setFont(font);
		}
	}
	/**
	 * The colour is applied to the input widget and to every bit button, ignoring the given
	 * control.
	 */
	@Override
	protected void changeForegroundForWidgetWithAutomatic(Control control,
			Color color) {
		if (editbox!=null) {
			editbox.setForeground(color);
		}
		if (combo!=null) {
			combo.setForeground(color);
		}
		for (Control b : buttons) {
			b.setForeground(color);
		}
	}

}
