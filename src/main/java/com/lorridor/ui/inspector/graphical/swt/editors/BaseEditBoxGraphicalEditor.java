/*
 * Builds one property editor row in an SWT grid: an optional name label, a composite holding the
 * edit control that a subclass creates, and an extra text label placed according to the layout
 * mode. bindValues then binds the detail text and watches the property's automatic flag, setting
 * the edit control's font to italic while automatic is on and detaching that watcher when the
 * control is disposed. Subclasses supply createEditControl and may add Escape-to-restore through
 * addPreviousValueSupport, gray text for disabled text fields, and a context menu that is rebuilt
 * on every opening with automatic or pin-sharing items and optional cut, copy and paste.
 * createControl must run before bindValues and computeEditorMinWidth, because they read the
 * controls it stores in fields.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.HWitems.PeripheralItem;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.defs.Types;
import com.lorridor.databinding.PExProperties;
import com.lorridor.ui.swt.widgets.InstantSearchList;
import com.lorridor.utils.os.OSDetect;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

/**
 * Template for single-property editors; the fields below are filled by createControl and read
 * later by binding, styling, sizing and menu code.
 */
public abstract class BaseEditBoxGraphicalEditor extends AbstractSWTPropertyEditor<Composite> {

    public static final boolean USE_AUTOMATIC_BUTTON = false;
    /**
     * Pixel size for subclass buttons: 20 on Windows, 30 on other systems.
     */
    protected static final int BUTTON_SIZE = (OSDetect.isWindows()) ? 20 : 30;
    /**
     * Horizontal gap added before the edit control when an automatic button is present; it is also
     * the base of the minimum width and the fallback top indent of the label.
     */
    private static final int EDITOR_INDENT_X = 4;
    
    /**
     * Placed in the parent grid as a side label, or inside the composite when the label sits above
     * the value; stays null when showNoLabel is true.
     */
    Control itemNameLabel;
    /**
     * When non-null after createEditControl, createControl shifts the edit control right by
     * EDITOR_INDENT_X.
     */
    Control automaticBtn;
    Control editControl;
    /**
     * Text restored when Escape is pressed; refreshed each time the watched control loses focus.
     */
    protected String savedValue = null;
    protected int automaticButtonWidth = 0;
    
    /**
     * Holds the edit control; its preferred width counts toward computeEditorMinWidth.
     */
    Composite composite = null;
    /**
     * Column count of the composite's grid; it is read only after createEditControl returns, so a
     * subclass may change it there.
     */
    int columns = 2;
    Composite automaticSpot = null;

    protected final int COMPOSITE_WIDTH_SYNC = 12;
    
    @Override
    public Composite createControl(Composite parent) {
    	// Starts from default grid data with zero indent; the steps below refine it depending on
    	// wrapping and label placement.
    	GridDataFactory compositeGridData = GridDataFactory.swtDefaults().indent(0, 0);
        if(isParentWrappedLayout()) {
        	// Editor composite fills horizontally and is vertically centered
            compositeGridData = compositeGridData.align(SWT.FILL, SWT.CENTER).grab(true, false);
        }
    
    	// With no side label, the composite takes both parent columns that the label and composite
    	// would otherwise share.
    	if (showNoLabel() || isLabelAboveValue()) {
    		compositeGridData = compositeGridData.span(2, 1).indent(0,0);
    	} else {
    		itemNameLabel = createPropertyLabel(parent);
    		enableTooltip(itemNameLabel);
    	}

    	// Created after the side label, so it lands in the next cell of the parent grid.
    	composite = new Composite(parent, SWT.NONE);
    	compositeGridData.applyTo(composite);

    	// In label-above mode the label spans both composite columns, giving it a row of its own
    	// above the edit control.
    	if (!showNoLabel() && isLabelAboveValue()) {
    		itemNameLabel = createPropertyLabel(composite);
    		GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).span(2, 1).applyTo(itemNameLabel);
    	}


        editControl = createEditControl(composite);
        
    	// Adds EDITOR_INDENT_X to an existing GridData indent, or applies default GridData with
    	// that indent when none is set; other layout data types are left as they are.
    	if (automaticBtn != null && editControl != null) {
    		Object layoutData = editControl.getLayoutData();
    		
    		if (layoutData instanceof GridData) {
    			GridData gd = (GridData) layoutData;
    			gd.horizontalIndent += EDITOR_INDENT_X;
    		} else if (layoutData == null) {
    			GridDataFactory.swtDefaults().indent(EDITOR_INDENT_X, 0).applyTo(editControl);
    		}
    	}
        
    	// Built after createEditControl so that any column count set by the subclass takes effect.
    	GridLayout compositeLayout = new GridLayout(columns, false);
        compositeLayout.marginHeight = 1;
        compositeLayout.marginWidth = 5;

        composite.setLayout(compositeLayout);
        
        // Multi-column mode aligns the label to the top and pushes it down by half the height
        // difference, e.g. edit control 24 px high and label 16 px gives an indent of 4; without
        // an edit control the indent is EDITOR_INDENT_X.
        if (SWTRenderer.isMorePropertyColumnsEnabled()) {
        	if (itemNameLabel != null && SWTRenderer.isMorePropertyColumnsEnabled()) {
        		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.TOP)
        			.indent(0, editControl != null ? ((editControl.computeSize(SWT.DEFAULT, SWT.DEFAULT).y - itemNameLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y) / 2) : EDITOR_INDENT_X)
        			.applyTo(itemNameLabel);
        	}

        	// Here the extra text goes inside the composite, on its own row across both columns,
        	// with its width hinted by getTextWidth.
        	extraTextLabel = createPropertyExtraTextLabel(composite);
        	
        	if (extraTextLabel != null) {
        		GridDataFactory.swtDefaults().grab(true, false).hint(getTextWidth(), SWT.DEFAULT).span(2, 1).indent(10, 0).applyTo(extraTextLabel);
        	}
        	// An empty label fills one more cell of the parent grid, so later rows stay aligned.
        	new Label(parent, SWT.NONE);
        } else {       
        
        	// For text below, the new parent row always fills four cells: one placeholder plus
        	// either a second placeholder and a wrapper spanning 2 when a label is shown, or a
        	// wrapper spanning 3 when it is hidden.
        	if (computeExtraTextPosition() == Types.ItemDisplayExtraText.DISPLAY_BELOW) {
        		// Not used columns
        		new Label(parent, SWT.NONE);
        		if (!showNoLabel()) {
        			// Not used columns
        			new Label(parent, SWT.NONE);
        		}
        
        		Composite labelWrapper = new Composite(parent, SWT.NONE);
        		labelWrapper.setLayout(new GridLayout());
        		GridDataFactory.swtDefaults().indent(10,0).span(showNoLabel()? 3:2, 1).grab(true, false).applyTo(labelWrapper);
        
        		extraTextLabel = createPropertyExtraTextLabel(labelWrapper);
        		GridDataFactory.swtDefaults().grab(true, false).applyTo(extraTextLabel);
        	} else {
        		// Otherwise the extra text takes the next parent cell, to the right of the
        		// composite.
        		extraTextLabel = createPropertyExtraTextLabel(parent);
        	}
		}

        // Tooltips on both composite and edit control, so hovering anywhere in the editor shows
        // the same text.
        enableTooltip(composite);
        
        enableTooltip(editControl);

        return null;
    }
    
    protected abstract Control createEditControl(Composite parent);    
    
    @Override
    public void bindValues() {
        // Base bindings are set up first, then the detail text and the automatic flag are bound on
        // top of them.
        super.bindValues();

		if (extraTextLabel != null) {
			bindDetailText(extraTextLabel, dataBindingContext);
		}
        
        // Observes the automatic flag of this property's symbol on its owning component.
        final IObservableValue labelModelAutomatic = PExProperties.automaticValue(property.getSymbol()).
                observe(property.getCompOwner());
        
        // Values that are not Boolean are ignored; a change restyles the font and refreshes the
        // inform decoration.
        final IValueChangeListener valueChangeListener = new IValueChangeListener() {
            @Override
            public void handleValueChange(ValueChangeEvent event) {
                Object value = event.getObservableValue().getValue();
                if(value instanceof Boolean) {
                    Boolean autoOn = (Boolean)value;
                    highlightAutomaticValue(autoOn.booleanValue());
                    configurePropertyInformDecoration(property, propertyInformDecoration);
                }
            }
        };
        // Falls back to getEditControl(), which a subclass may override to return a control when
        // the field is null.
        Control controlForDisposeEvent = (editControl != null) ? editControl : (Control)getEditControl();
        if(controlForDisposeEvent != null) {
            // The observable is created and owned here, so it is detached and disposed together
            // with the control.
            controlForDisposeEvent.addDisposeListener( new DisposeListener() {
                @Override
                public void widgetDisposed(DisposeEvent e) {
                    labelModelAutomatic.removeValueChangeListener(valueChangeListener);
                    labelModelAutomatic.dispose();
                }
            });
        }
        // The listener reacts only to later changes, so the current state is applied right away.
        labelModelAutomatic.addValueChangeListener( valueChangeListener );
        highlightAutomaticValue(property.isAutomaticValueAssigned());
    }
    
    /**
     * Whether the name label is hidden in the editor.
     */
    protected boolean showNoLabel() {
        return false;
    }

    /**
     * Change font for the editor to an italic font style if automatic is set to <code>true</code>
     * @param autoOn - is automatic enabled?
     * */
    @Override
    protected void highlightAutomaticValue(Boolean autoOn) {
        // A disposed widget would throw on font calls, so styling is skipped once the editor is
        // gone.
        if(editControl != null && !editControl.isDisposed()) {
            Font font = null; //If autoOn is false - reset font to default
            if(autoOn) {
                // Gets the italic variant from the JFace font registry, keyed by the current
                // font's string form.
                font =  JFaceResources.getFontRegistry().getItalic(editControl.getFont().toString());
            }
            // A null font restores the platform default on the control and every child.
            changeFontForWidgetWithAutomatic(editControl, font);
        }
    }
    
    /**
     * Applies the font down the whole widget subtree, so child widgets of a composite edit control
     * match.
     */
    protected void changeFontForWidgetWithAutomatic(Control control, Font font){
        control.setFont(font);
        if(control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                changeFontForWidgetWithAutomatic(child, font);
            }
        }       
    }

    /**
     * Same recursive walk for the foreground; a null color restores the default.
     */
    protected void changeForegroundForWidgetWithAutomatic(Control control, Color color) {
		control.setForeground(color);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				changeForegroundForWidgetWithAutomatic(child, color);
			}
		}
	}
    
    protected void addPreviousValueSupport(final Control control) {
        
        // Seeds the restore value from the automatic text when automatic is on, otherwise from the
        // displayed text.
        if(property.isAutomaticValueAssigned()) {
            savedValue = property.getAutoSelectedText();
        } else {
            savedValue = property.getUI_Text();
        }
        
        // Only Text, CCombo, Combo and InstantSearchList get listeners; any other control only
        // gets savedValue seeded.
        if(control instanceof Text) {
            final Text text = (Text)control;
            text.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    savedValue = text.getText();
                }
            });
            text.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if(e.character==SWT.ESC) {
                        text.setText(savedValue);
                        // Puts the caret after the restored text.
                        text.setSelection(text.getText().length());
                    }
                }
            });
        } else if(control instanceof CCombo) {
            final CCombo combo = (CCombo)control;
            combo.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    savedValue = combo.getText();
                }
            });
            combo.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if(e.character==SWT.ESC) {
                        combo.setText(savedValue);
                        int position = combo.getText().length();
                        // A zero-length selection at the end of the text places the caret there.
                        combo.setSelection(new Point(position,position));
                    }
                }
            });
        } else if(control instanceof Combo) {
            final Combo combo = (Combo)control;
            combo.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    savedValue = combo.getText();
                }
            });
            combo.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if(e.character==SWT.ESC) {
                        combo.setText(savedValue);
                        int position = combo.getText().length();
                        combo.setSelection(new Point(position,position));
                    }
                }
            });
        } else if(control instanceof InstantSearchList ) {
            final InstantSearchList searchCombo = (InstantSearchList)control;
            searchCombo.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    savedValue = searchCombo.getText();
                }
            });
            // Escape reaches this widget as a traversal event, so the restore is hooked on
            // traversal instead of key presses.
            searchCombo.addTraverseListener( new TraverseListener() {
				@Override
				public void keyTraversed(TraverseEvent e) {
					if(e.detail==SWT.TRAVERSE_ESCAPE) {
						searchCombo.setSelection(savedValue);
					}
				}
			});
            
        }
    }
    
    @Override
    public Object getEditControl(){
        return editControl;
    }
    
    /**
     * Compute the minimum width of the editor (the minimum size of the widget(s) which will be shown in the editor)
     */
    @Override
    public int computeEditorMinWidth() {
    	// Base of EDITOR_INDENT_X plus 2 = 6, then preferred widths, e.g. label 50, composite 120
    	// and right-hand extra text 70 give 6+50+120+40 = 216.
    	int width = EDITOR_INDENT_X + 2;
    	
    	if (itemNameLabel != null) {
    		width += itemNameLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
    	}
    	if (composite != null) {
    		width += composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
    	}
		if (extraTextLabel != null && computeExtraTextPosition() == Types.ItemDisplayExtraText.DISPLAY_RIGHT) {
			// Extra text to the right adds at most 40 px to the minimum width.
			width += Math.min(extraTextLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 40);
		}

    	return width;
    }
    
    /**
     * bind enablement and if disabled gray the foreground text of Text field providing no ability to modify its value
     * @param text
     * @param combo
     */
    protected void bindEnablementWithDimming(final Text text, final Control  combo) {
        // Enablement is bound to the text field when one is given, otherwise to the combo; dimming
        // applies only to the text field.
        final Binding enablementBinding = bindEnablement(text != null ? text : combo, dataBindingContext );
        if ( text != null ) {
            final IChangeListener dimmingListener = new IChangeListener() {
                public void handleChange( ChangeEvent event ) {
                    boolean editable = true;
                    if ( event.getSource() instanceof IObservableValue ) {
                        // The value is parsed through toString, so only a value whose text is
                        // "true" (any case) counts as editable; a source that is not an observable
                        // value leaves it editable.
                        editable = Boolean.parseBoolean( ((IObservableValue) event.getSource()).getValue().toString() );
                    }
                    // Gray shadow color marks the text as not editable; null restores the default
                    // foreground.
                    text.setForeground( editable ? null : text.getDisplay().getSystemColor( SWT.COLOR_WIDGET_NORMAL_SHADOW ) );
                }
            };
            // Sets the initial color from the property, since the listener fires only on later
            // changes.
            text.setForeground( !property.isItemEnabled() || property.isReadOnly() ? text.getDisplay().getSystemColor( SWT.COLOR_WIDGET_NORMAL_SHADOW ) : null);
            // Kept here: disposing the binding on widget disposal clears its model.
            final IObservable enablementModel = enablementBinding.getModel();
            enablementModel.addChangeListener( dimmingListener );
            // Removes the listener from the model when the text widget goes away.
            text.addDisposeListener( new DisposeListener() {
                public void widgetDisposed( DisposeEvent e ) {
                    enablementModel.removeChangeListener( dimmingListener );
                }
            } );
        }
    }

    /////////////////////////////////
    // Popup support with cut, copy and paste menu items 
    /////////////////////////////////    
    
    protected boolean isSupportedCutCopyPaste () {
    	    return false;
    }
    
    protected boolean isCutEnabled() {
        return false;
    }

    protected void cut() {
        // Not reached through the menu while isSupportedCutCopyPaste returns false; fails only
        // when assertions are enabled.
        assert false : "Cut is not supported";
    }
    
    protected boolean isCopyEnabled() {
        return false;
    }
    
    protected void copy() {
        assert false : "Copy is not supported";
    }

    protected boolean isPasteEnabled() {
        return false;
    }
    
    protected void paste() {
        assert false : "Paste is not supported";
    }
    
    /**
     * Standard popup menu with automatic or pin sharing items and, for editors which support that,
     * Cut | Copy | Paste menu items
     * @param control
     */
    protected void createPopupMenu(Control control) {
        // Does nothing for a null control.
        if(control == null) {
            return;
        }
        MenuManager popupMenu = new MenuManager();
        // The menu is emptied and rebuilt on each opening, so labels and enablement reflect the
        // property's state at that moment.
        popupMenu.setRemoveAllWhenShown(true);
        popupMenu.addMenuListener(new IMenuListener() {
            @Override
			public void menuAboutToShow(IMenuManager manager) {
				// Adding extra menu items for specific editors
				addPopupMenuItemFromEditor(manager);
				manager.add(new Separator());
				
				IPEProject project = property.getProject();
				// Automatic and sharing items are not offered while code generation is frozen
				if (project == null || !project.isCodeGenerationFrozen()) {
				if (property != null && property.isAutomaticValueAssignable()) {
					Action actionAutomatic = new Action() {
						@Override
						public void run() {
							// Toggles only when checkButtonChangeAutomatic allows it; a
							// short-lived observable writes the inverted flag and is disposed at
							// once.
							if (checkButtonChangeAutomatic(property)) {
								final IObservableValue modelAutomatic = PExProperties.automaticValue(
									property.getSymbol()).observe(property.getCompOwner());
								modelAutomatic.setValue(!property.isAutomaticValueAssigned());
								modelAutomatic.dispose();
							}
						}
					};
					// The label shows the action that a click will perform, based on the state
					// when the menu opened.
					actionAutomatic.setText(property.isAutomaticValueAssigned() 
						? "Disable Automatic" : "Enable Automatic");
					actionAutomatic.setEnabled(property.isItemEnabled());
					actionAutomatic.setToolTipText(
						property.isAutomaticValueAssigned() ? Messages.AbstractSWTPropertyEditor_Automatic_OFF_Tooltip : Messages.AbstractSWTPropertyEditor_Automatic_ON_Tooltip);

					manager.add(actionAutomatic);
				} else
					if (property != null && property instanceof PeripheralItem) {

						final PeripheralItem shareItem = (PeripheralItem) property;
						if (shareItem.isSharingAllowed()) {
							Action actionSharing = new Action() {
								@Override
								public void run() {
									// Flips the sharing mode of the item directly.
									shareItem.setSharingMode(!shareItem.isSharingMode());
								}
							};
							actionSharing.setText(shareItem.isSharingMode() ? Messages.MasterDetailEditor_PinSharingDisable : Messages.MasterDetailEditor_PinSharingEnable);
							actionSharing.setEnabled(shareItem.isItemEnabled());							
							actionSharing.setToolTipText(Messages.ComboInstatntSearchGraphicEditor_PinSharing_ToolTip);
							manager.add(actionSharing);
						}	
					}
				}
				
				manager.add(new Separator());
				
				// These menu items are added only for editors that declare support in isSupportedCutCopyPaste()
				if (isSupportedCutCopyPaste()) {
					Action actionCut = new Action() {
						@Override
						public void run() {
							cut();
						}
					};
					// Enablement is asked from the subclass each time the menu is built.
					actionCut.setEnabled(isCutEnabled());
					actionCut.setText(Messages.RadixGraphicalEditor_Cut);
					manager.add(actionCut);

					Action actionCopy = new Action() {
						@Override
						public void run() {
							copy();
						}
					};

					actionCopy.setEnabled(isCopyEnabled());
					actionCopy.setText(Messages.RadixGraphicalEditor_Copy);
					manager.add(actionCopy);

					Action actionPaste = new Action() {
						@Override
						public void run() {
							paste();
						}
					};

					actionPaste.setEnabled(isPasteEnabled());
					actionPaste.setText(Messages.RadixGraphicalEditor_Paste);
					manager.add(actionPaste);
				}
			}
        });
        
        // Creates the SWT menu for the control and attaches it as its context menu.
        Menu menu = popupMenu.createContextMenu(control);
        control.setMenu(menu);
    }
    
    /**
     * Hook for subclasses to add menu items at the top of the popup; the default adds nothing.
     */
    protected void addPopupMenuItemFromEditor(IMenuManager manager) {
    	// Method used by inheritors from this editor class
    }
}
