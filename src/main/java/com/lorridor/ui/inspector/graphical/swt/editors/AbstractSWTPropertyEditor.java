package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEApplication;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.databinding.IPExValueProperty;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.ItemValueConverterForReadingOnly;
import com.lorridor.databinding.util.PExValidationStatusProvider;
import com.lorridor.debug.Logging;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.inspector.graphical.api.IRenderer;
import com.lorridor.ui.inspector.graphical.preferences.EditorsColorPreferences;
import com.lorridor.ui.swt.HtmlTooltip;
import com.lorridor.ui.swt.ITooltipProvider;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.ui.swt.SharedSWTResources;
import com.lorridor.ui.swt.widgets.InstantSearchList;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.runtime.Rap;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * ISWTPropertyEditor implementation common for SWT editors.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractSWTPropertyEditor<T extends Composite> implements ISWTPropertyEditor, ITooltipProvider, IAdaptable {

	// default minimal with of the text field (after this width will be lavel wrapped)
	private static final int HINT_WIDTH_TEXT = 70;
	// default minimal with of the combo field (after this width will be lavel wrapped)
	private static final int HINT_WIDTH_COMBO = HINT_WIDTH_TEXT + 8;

	// maximal hint width (= max width of text box)
	private static final int HINT_WIDTH_TEXT_MAX = 280;

	/**
	 * Default x-axis shift of the tooltip
	 */
	protected static final int TOOLTIP_SHIFT_X = 3;
	/**
	 * Default y-axis shift of the tooltip
	 */
	protected static final int TOOLTIP_SHIFT_Y = 16;

	/**
	 * Set binding delay in milliseconds
	 */
	public static final int BINDING_DELAY = 250;
	public static final int BINDING_NUMBERS_DELAY = 750;

	/**
	 * Prefix used for saving a custom value
	 */
	@NonNull public static final String PREFIX_SAVE_CUSTOM_VALUE = "CustomValue:"; //$NON-NLS-1$

	/**
	 * Decide if binding should called as background observable value - update model value to target only when nothing enother
	 * need to run in UI thread.
	 */
	public static final boolean BINDING_ON_BACKGROUND = true;

	/**
	 * Property assigned to this editor.
	 */
	InspItem property;

	/**
	 * Displayer of the additional information about property
	 * (mostly optional)
	 */
	Control extraTextLabel;

	/**
	 * A data binding context that manages bindings.
	 */
	DataBindingContext dataBindingContext;

	/**
	 * Decoration for property (non critical) information.
	 */
	protected ControlDecoration propertyInformDecoration;

	/**
	 * Used to create binding about property status and for provide wrapped property value to decorator.
	 */
	PExValidationStatusProvider propertyStatusProvider;

	/**
	 * Decorator for some GUI element. At the moment this is setup red color to the element when it's value is in error status.
	 */
	protected ControlDecorationSupport propertyStatusDecoration;

	/**
	 * Provides level of abstraction
	 */
	private PropertyProvider propertyProvider;

	/**
	 * An engine, that builds an architecture for this editor.
	 * This renderer is not much used by editors, but by the auxiliary classes inside of the editor.
	 */
	private IRenderer<Composite> renderer;

	/**
	 * Color for highlighting requesting fields if the property is in error status.
	 */
	Color errorColor;

	/**
	 * Data key identifying the extra text label controls
	 */
	private final String EXTRA_TEXT = getClass().getName() + "_ID"; //$NON-NLS-1$

	/**
	 * Hold last value selected automatically by processor
	 */
	protected String lastAutomaticValue = null;

	/**
	 * Flag to identify if the model is revert to last value on changing automatic type value
	 */
	protected boolean revertValue = true;

	private ISWTPropertyEditor parentEditor;

	/**
	 * Clamped by getTextWidth, so any value may be stored here.
	 */
	private int defaultTextWidth = HINT_WIDTH_TEXT;

	@Override
	public void setInput(InspItem property) {
		this.property = property;
	}

	@Override
	public InspItem getInput() {
		return property;
	}

	@Override
	public void bindValues() {
		// Replacing the context disposes the old one first, so every binding made earlier in it is
		// dropped. Editors must rebind after calling this.
		synchronized(this) {
			if(dataBindingContext != null) {
				dataBindingContext.dispose();
				dataBindingContext = null;
			}
			dataBindingContext = new DataBindingContext();
		}
	}

	@Override
	public Composite getContainer() {
		// No container is provided by default.
		return null;
	}

	@Override
	public void dispose() {
		// Each field is nulled after disposal, so dispose() may be called more than once without
		// disposing anything twice.
		if(propertyStatusProvider != null && !propertyStatusProvider.isDisposed()) {
			propertyStatusProvider.dispose();
			propertyStatusProvider = null;
		}
		if(propertyStatusDecoration != null) {
			propertyStatusDecoration.dispose();
			propertyStatusDecoration = null;
		}
		if(dataBindingContext != null) {
			dataBindingContext.dispose();
			dataBindingContext = null;
		}
	}

	@SuppressWarnings("unchecked")
	protected Control createPropertyLabel(T parent) {
		Label labItem = new Label(parent, SWT.NONE);
		String prefixForHiddenProperty = "";
		// The "#" prefix is added only at items level 3, and only for properties that the
		// graphical view cannot display.
		if (PEApplication.getItemsLevel() == 3 &&
				!property.getUI_DisplayIn().canBeDisplayedInGraphical()) {
			// Show the prefix "#" for properties not displayable in the graphical view
			prefixForHiddenProperty = "#"; //$NON-NLS-1$
		}
		labItem.setText(prefixForHiddenProperty + property.getItemName());
		dimOnDisable(labItem);

		return labItem;
	}

	/**
	 * Method disabled controls if the modeled property is in disabled state
	 * @param control Control that will be disabled and colored back.
	 */
	protected void dimOnDisable(Control control) {
		// Control is label
		if(control instanceof CLabel) {
			Color enabledLabelFG = null;
			if(property.getUI_DisplayAsLabel().equals(Types.ItemLabelStyle.HIGHLIGHTED_LABEL)) {
				enabledLabelFG = EditorsColorPreferences.getHighlightedFgColor(control.getDisplay());
			}
			// A null foreground restores the default colour; highlighted labels get their
			// highlight colour instead.
			control.setForeground(property.isItemEnabled() ? enabledLabelFG : control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		}
		else if(Composite.class.equals(control.getClass())) {
			// This is an exact class match: Composite subclasses fall through to setEnabled.
			control.setBackground(property.isItemEnabled() ? EditorsColorPreferences.getGroupBgColor(Display.getCurrent()) :
				EditorsColorPreferences.getGroupBgColorDisabled(Display.getCurrent()));
		}
		else {
			control.setEnabled(property.isItemEnabled());
		}

		IPExValueProperty model = PExProperties.value(property.getSymbol(), new ItemEnablementOnly(), true);
		final IObservableValue modelEditable = model.observe(property.getCompOwner());
		IValueChangeListener colorChanger = new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				boolean enable = Boolean.parseBoolean(event.getObservableValue().getValue().toString());

				if(control instanceof CLabel) {
					Color enabledLabelFG = null;
					if(property.getUI_DisplayAsLabel().equals(Types.ItemLabelStyle.HIGHLIGHTED_LABEL)) {
						enabledLabelFG = EditorsColorPreferences.getHighlightedFgColor(control.getDisplay());
					}
					control.setForeground(enable ? enabledLabelFG : control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				}
				else if(Composite.class.equals(control.getClass())) {
					control.setBackground(enable ? EditorsColorPreferences.getGroupBgColor(Display.getCurrent()) :
						EditorsColorPreferences.getGroupBgColorDisabled(Display.getCurrent()));
				}
				else {
					control.setEnabled(enable);
				}
			}
		};
		// The listener repeats the initial styling above whenever item enablement changes. It is
		// removed on dispose so the model observable does not keep calling into a dead control.
		modelEditable.addValueChangeListener(colorChanger);
		control.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				modelEditable.removeValueChangeListener(colorChanger);
			}
		});
	}

	/**
	 * Common method checks if property can switch to "Automatic"
	 * If automatic cannot be assigned, it show the message dialog
	 * @param item Item to check
	 * @return True is automatic can be assigned to the item
	 */
	protected boolean checkButtonChangeAutomatic(InspItem item) {
		// Fails only when automatic is on and cannot be turned off. The error box is shown and
		// false is returned.
		if(item.isAutomaticValueAssigned() && !item.canBeAutomaticValueTurnedOff()) {
			Shell shell = ShellProvider.getAnyShellParent(Display.getDefault());
			MessageBox msg = new MessageBox(shell, SWT.ICON_ERROR);
			msg.setText(Messages.AbstractSWTPropertyEditor_MsgChangeAutomaticFail_Title);
			msg.setMessage(Messages.AbstractSWTPropertyEditor_MsgChangeAutomaticFail_Text);
			msg.open();
			return false;
		}
		return true;
	}

	/**
	 * Creates button that display and switch autoselected value
	 * @param parent Parent component of the button
	 * @return Button that display and allow to turn automatic autoselecting
	 */
	@SuppressWarnings("unchecked")
	protected Control createAutomaticButton(Composite parent) {
		Button btn = new Button(parent, SWT.TOGGLE | SWT.FLAT);
		btn.setImage(SharedPEImages.getPEImage("automatic_on.gif")); //$NON-NLS-1$
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A refused change puts the toggle back.
				if (!checkButtonChangeAutomatic(property)) {
					btn.setSelection(!btn.getSelection());
				}
			}
		});

		return btn;
	}

	/**
	 * Binds to the control Enabled attribute according to the Editable value.
	 * @param control A label control.
	 * @param context A data binding context.
	 */
	protected Binding bindEnablement(Control control, DataBindingContext context) {
		IObservableValue targetEditable = null;
		boolean radixButton = false;
		boolean extraText = false;
		// Radix buttons are recognised by the data key set under the RadixGraphicalEditor class
		// name.
		if(control instanceof Button && ((Button)control).getData(RadixGraphicalEditor.class.getName() + "_ID") != null){ //$NON-NLS-1$
			radixButton = true;
			targetEditable = WidgetProperties.enabled().observe(control);
		} else if(control instanceof Scale || control instanceof Spinner || control instanceof Button ||
				control instanceof CCombo || control instanceof Combo || control instanceof InstantSearchList){
			// These targets cannot be bound by 'editable' property.
			targetEditable = WidgetProperties.enabled().observe(control);
		} else if(control instanceof CLabel && ((CLabel)control).getData(EXTRA_TEXT) != null) {
			// The extra text label is shown or hidden rather than enabled, and it follows item
			// enablement instead of the editable flag.
			extraText = true;
			targetEditable = WidgetProperties.visible().observe(control);
		} else {
			targetEditable = WidgetProperties.editable().observe(control);
		}
		IObservableValue modelEditable;
		if(extraText) {
			modelEditable = PExProperties.value(property.getSymbol(), new ItemEnablementOnly(), true).observe(property.getCompOwner());
		} else {
			modelEditable = PExProperties.enabled(property.getSymbol()).observe(property.getCompOwner());
		}
		final IObservableValue inspectorViewLevel = PEApplication.getItemsLevelObservable();
		final boolean extraTextFinal = extraText;
		final boolean radixButtonFinal = radixButton;
		IObservableValue computedEnablement = new ComputedValue() {
			@Override
			protected Object calculate() {
				byte propertyViewLevel = property.getUI_ViewLevel();
				Object value = modelEditable.getValue();
				// A null model value counts as not editable.
				boolean modelEditableValue = Boolean.parseBoolean(value == null ? "false" : value.toString()); //$NON-NLS-1$
				// The items level observable must yield a decimal string that fits in a byte, or
				// parseByte throws inside the computed value.
				byte currentViewLevel = Byte.parseByte(inspectorViewLevel.getValue().toString());
				// The extra text label stays visible for an enabled item even when it is read only
				// or above the current view level, so its detail text is still shown while editing
				// is off.
				if(extraTextFinal && property.isItemEnabled() && (property.isReadOnly() || propertyViewLevel > currentViewLevel)) {
					return Boolean.TRUE;
				}
				// Radix buttons follow only the item enablement and ignore the view level.
				if(radixButtonFinal && property.isItemEnabled()) {
					return Boolean.TRUE;
				}
				// Otherwise the control is editable only when the model allows it and either the
				// item's view level is within the current one or its status is 1.
				return modelEditableValue && (propertyViewLevel <= currentViewLevel || property.getStatus() == 1);
			}
		};
		// The computed value is disposed with the control, which also stops it tracking the model
		// and level observables.
		control.addDisposeListener(new ObservableValueSWTDisposeListener(computedEnablement));
		return context.bindValue(targetEditable, computedEnablement);
	}

	protected void bindAutomaticValue(Control control, DataBindingContext context) {
		IObservableValue labelWidgetAutomatic = WidgetProperties.selection().observe(control);
		final IObservableValue labelModelAutomatic = PExProperties.automaticValue(this.property.getSymbol()).observe(this.property.getCompOwner());
		context.bindValue(labelWidgetAutomatic, labelModelAutomatic);
		if(control instanceof Button) {
			final Button btn = (Button)control;
			IValueChangeListener valueChangeListener = new IValueChangeListener() {
				@Override
				public void handleValueChange(ValueChangeEvent event) {
					Object value = event.getObservableValue().getValue();
					if(value instanceof Boolean) {
						Boolean autoOn = (Boolean)value;
						if (autoOn) {
							// The auto-selected text is remembered each time automatic turns on,
							// before the image and highlight are updated.
							lastAutomaticValue = property.getAutoSelectedText();
						}
						setAutomaticImage(btn, autoOn);
						highlightAutomaticValue(autoOn);
					}
				}
			};
			labelModelAutomatic.addValueChangeListener(valueChangeListener);
			// The automatic-value observable is disposed together with the button.
			control.addDisposeListener(new ObservableValueSWTDisposeListener(labelModelAutomatic));
			setAutomaticImage(btn, property.isAutomaticValueAssigned());

			SWTFactoryProxy.INSTANCE.createHtmlTooltip(btn, new ITooltipProvider() {
				@Override
				public String getToolTipText() {
					Object value = labelModelAutomatic.getValue();
					if(value instanceof Boolean) {
						Boolean autoOn = (Boolean)value;
						return autoOn.booleanValue() ? Messages.AbstractSWTPropertyEditor_Automatic_ON_Tooltip :
							Messages.AbstractSWTPropertyEditor_Automatic_OFF_Tooltip;
					}
					return null;
				}
			}, new Point(TOOLTIP_SHIFT_X, TOOLTIP_SHIFT_Y));
		}
	}

	/**
	 * Does nothing by default.
	 */
	protected void highlightAutomaticValue(Boolean autoOn) {
		// May be implemented for different controls
	}

	protected void setAutomaticImage(Button btn, Boolean automaticOn) {
		// Listeners can still fire after the button is gone, so a disposed button is left alone.
		if(btn.isDisposed()) {
			return;
		}
		btn.setImage(SharedPEImages.getPEImage(automaticOn.booleanValue() ? "automatic_on.gif" : "automatic_off.gif")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Initializes a decoration for critical property string (shown if some message arrives to the property).
	 */
	protected void createPropertyStatusDecoration(Binding binding) {
		this.propertyStatusProvider = new PExValidationStatusProvider(property.getSymbol(), (IComponent) property.getCompOwner(), binding);

		this.propertyStatusDecoration = ControlDecorationSupport.create(this.propertyStatusProvider,
				SWT.TOP | SWT.LEFT);

		IObservable tgt = binding.getTarget();
		if (tgt instanceof ISWTObservableValue) {
			ISWTObservableValue swt = (ISWTObservableValue) tgt;
			final Widget widget = swt.getWidget();
			if (widget instanceof Control) {
				String errorColorKey = AbstractSWTPropertyEditor.class.getCanonicalName() + "#errorColor"; //$NON-NLS-1$
				SharedSWTResources<Color> resources = ((SWTRenderer) getRenderer()).getSharedResources();
				// One error Color per renderer is shared through its resource table under a
				// class-based key. Editors reuse it and do not dispose it.
				errorColor = resources.getResource(errorColorKey);
				if(errorColor == null) {
					errorColor = resources.putResource(errorColorKey, new Color(Display.getDefault(), EditorsColorPreferences.getErrorBgRGB()));
				}
				final IChangeListener changeListener = new IChangeListener() {
					@Override
					public void handleChange(ChangeEvent event) {
						if (propertyStatusProvider != null) {
							IObservableValue obsStatus = propertyStatusProvider.getValidationStatus();
							Object statusValue = obsStatus.getValue();
							if (statusValue instanceof Status) {
								Status status = (Status) statusValue;
								Control control = (Control) widget;
								// The validation status can change while the widget is being torn
								// down, before the dispose listener has run.
								if (control.isDisposed()) {
									return;
								}
								// Red background only for an enabled item in ERROR severity; null
								// restores the default background.
								control.setBackground(status.getSeverity() == IStatus.ERROR && property.isItemEnabled() ? errorColor : null);
							}
						}
					}
				};
				propertyStatusProvider.getValidationStatus().addChangeListener(changeListener);

				widget.addDisposeListener(new DisposeListener() {
					// Dispose of SWT components
					@Override
					public void widgetDisposed(DisposeEvent e) {
						if (propertyStatusProvider == null) {
							return;
						}
						IObservableValue validationStatus = propertyStatusProvider.getValidationStatus();
						if (validationStatus != null) {
							validationStatus.removeChangeListener(changeListener);
						}
					}
				});

				// Apply the current status right away
				changeListener.handleChange(null);
				// Added last, after the status decoration on the same control.
				propertyInformDecoration = createPropertyInformDecoration((Control) widget, property);
			}
		}
	}

	/**
	 * Create a property decoration to a named item on the modeled control
	 * @param editControl The modeled control
	 * @param item The inspector item to set a decoration
	 * @return Created decoration or null
	 */
	public static ControlDecoration createPropertyInformDecoration(Control editControl, final InspItem item) {
		// Null control or item gives no decoration.
		if (editControl == null || item == null) {
			return null;
		}
		final ControlDecoration propertyDecoration = new ControlDecoration(editControl, SWT.BOTTOM | SWT.LEFT);
		configurePropertyInformDecoration(item, propertyDecoration);
		IPExValueProperty model = PExProperties.value(item.getSymbol(), new ItemEnablementOnly(), true);
		final IObservableValue modelEditable = model.observe(item.getCompOwner());
		IValueChangeListener decorationChanger = new IValueChangeListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				configurePropertyInformDecoration(item, propertyDecoration);
			}
		};
		modelEditable.addValueChangeListener(decorationChanger);
		editControl.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				modelEditable.removeValueChangeListener(decorationChanger);
			}
		});
		return propertyDecoration;
	}

	/**
	 * Updates decorator according current item state of information (hides, shows and/or updates image and text).
	 */
	protected static void configurePropertyInformDecoration(InspItem item, ControlDecoration decoration) {
		if (item == null || decoration == null) {
			return;
		}
		// Disabled items never show the information decoration.
		if (!item.isItemEnabled()) {
			decoration.hide();
		} else {
			decoration.show();
			String description = null;
			Image image = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_CONTENT_PROPOSAL).getImage();
			// Custom-value items show the accepted low and high range in the description.
			if (AbstractSWTPropertyEditor.isAbleOverrideValue(item) && item instanceof EnumItem) {
				EnumItem enumItem = (EnumItem) item;
				description = MessageFormat.format(Messages.AbstractSWTPropertyEditor_DecorationDescription_CustomValue, enumItem.getCustomValueRangeLo(), enumItem.getCustomValueRangeHi());
			} else if (item.getRecommendedDropDownValues() == null || item.getRecommendedDropDownValues().isEmpty()) {
				decoration.hide();
				return;
			} else {
				description = Messages.AbstractSWTPropertyEditor_DecorationDescription_RecommendedValue;
			}
			// The information decoration appears only while the control has focus.
			decoration.setShowOnlyOnFocus(true);
			decoration.setDescriptionText(description);
			decoration.setImage(image);
		}
	}

	/**
	 * Initializes a label that shows additional context information.
	 * @param parent Parent composite of the label
	 * @return - null or label which should be REALLY positioned on the right / below.
	 */
	protected Control createPropertyExtraTextLabel(Composite parent) {
		CLabel labExtra = null;
		// For the hidden and tooltip modes, an empty Label still fills the parent's cell for this
		// position, and null is returned.
		switch(computeExtraTextPosition()) {
		case DO_NOT_DISPLAY: case DISPLAY_IN_TOOLTIP:
			new Label(parent, SWT.NONE);
			break;
		case DISPLAY_RIGHT: case DISPLAY_BELOW:
            labExtra = new CLabelEx(parent, SWT.NONE);
			labExtra.setData(EXTRA_TEXT, "true"); //$NON-NLS-1$

			labExtra.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			labExtra.setText(property.getUI_DetailText());
			labExtra.setToolTipText(""); // for creation only. Text for tooltip obtained in the method getToolTipText() //$NON-NLS-1$
			labExtra.setMargins(0, 0, 0, 0);
			// HTML hint setting
			enableTooltip(labExtra);
			break;
		default:
			Logging.logDebug(
					Messages.AbstractSWTPropertyEditor_DebugMessage_UnsupporteedTextMode + property.getUI_DisplayExtraText().toString(),
					null);
			break;
		}

		return labExtra;
	}

	/**
	 * Request enablement of a tooltip (which is done by all standard controls).
	 * @param control Control to show the tooltip for; nothing is done for null
	 */
	protected void enableTooltip(@Nullable Control control) {
		if(control == null) {
			return;
		}
		HtmlTooltip tooltip = SWTFactoryProxy.INSTANCE.createHtmlTooltip(control, this);
		if(tooltip != null) {
			tooltip.requestShift(new Point(TOOLTIP_SHIFT_X, TOOLTIP_SHIFT_Y));
		}
	}

	@Override
	public String getToolTipText() {
		// Flag 8 is added to the base flags 4 only when the extra text is shown below the field.
		int flags = 4;
		if(Types.ItemDisplayExtraText.DISPLAY_BELOW.equals(computeExtraTextPosition())) {
			flags |= 8;
		}
		String tooltipText = property.getItemHintFromService(true, flags);
		// Falls back to the item's own hint when the service gives none.
		if(tooltipText == null) {
			tooltipText = property.getItemHint();
		}
		tooltipText = appendDisabledMessageInTooltip(tooltipText, property);
		// for no hint return null, because of optimization
		return "".equals(tooltipText) ? null : tooltipText; //$NON-NLS-1$
	}

	/**
	 * This method extend given hint with message telling, that modeled property is disabled
	 * @param tooltipText Given hint
	 * @param item The modeled property
	 * @return Modified text with disabled message
	 */
	public static String appendDisabledMessageInTooltip(String tooltipText, final InspItem item) {
		byte itemViewLevel = item.getUI_ViewLevel();
		byte currentViewLevel = PEApplication.getItemsLevel();
		// The view-level note is added only for enabled, editable items whose level is above the
		// current one. It is placed before the existing hint, separated by a paragraph break.
		if(item.isItemEnabled() && !item.isReadOnly() && itemViewLevel > currentViewLevel) {
			// Show the items disabled because of View Level setting is only for not READ ONLY properties
			String readOnlyHint = "<FONT COLOR=\"DarkSlateBlue\">" + Messages.AbstractSWTPropertyEditor_DisabledInBasic + "</FONT>"; //$NON-NLS-1$ //$NON-NLS-2$
			tooltipText = tooltipText == null ? readOnlyHint : readOnlyHint + "<P/>" + tooltipText; //$NON-NLS-1$
		}
		return tooltipText;
	}

	/**
	 * Determine if a property (an EnumItem in particular) is able to get a value different from what a drop-down list offers.
	 * @param item A property to check.
	 * @return A boolean result.
	 */
	public static boolean isAbleOverrideValue(final InspItem item) {
		if (item instanceof EnumItem) {
			EnumItem enumItem = (EnumItem) item;
			// Custom values need an EnumItem owned by a Comp that ignores light errors and an item
			// that supports custom values; every other case gives false.
			final Object owner = enumItem.getList().getOwner();
			if (owner instanceof Comp) {
				Comp comp = (Comp) owner;
				if (comp.isLightErrorsIgnored()) {
					if (enumItem.isCustomValueSupported()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the selected value switches the item to the automatic state
	 * @param item Checked modeled item
	 * @param value Values that user chosen (or entered)
	 * @return True if the value is empty and automatic value can be assigned to the item
	 */
	public static boolean doesSelectedValueSwitchPropertyToAutomatic(InspItem item, Object value) {
		// Only the empty string counts as a request for automatic, and only if the item can take
		// an automatic value.
		if("".equals(value) && item.isAutomaticValueAssignable()) { //$NON-NLS-1$
			return true;
		}

		return false;
	}

	/**
	 * This method bind item detail text to red and warning/error color detection
	 * @param control Control showing the detail text
	 * @param context A data binding context
	 */
	protected void bindDetailText(Control control, DataBindingContext context) {
		IObservableValue labelWidgetValue = WidgetProperties.text().observe(control);
		IObservableValue labelModelValue = PExProperties.detailText(property.getSymbol()).observe(property.getCompOwner());
		context.bindValue(labelWidgetValue, labelModelValue, new UpdateValueStrategy(),
				new UpdateValueStrategy().setAfterGetValidator(new IValidator() {
			@Override
			public IStatus validate(Object value) {
				// The validator is used only to recolour the label: extended status 1 gives red, 2
				// gives the warning colour, and anything else, or a disabled item, gives the
				// default colour. It always returns OK.
				boolean deactivate = false;
				if (property.isItemEnabled() && property.getExtendedStatus() == 1) {
					deactivate = true;
					control.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_RED));
				} else if (property.isItemEnabled() && property.getExtendedStatus() == 2) {
					deactivate = true;
					control.setForeground(EditorsColorPreferences.getWarningFgColor(control.getDisplay()));
				}
				if (!deactivate) {
					control.setForeground(null);
				}
				return ValidationStatus.ok();
			}
		}));
		bindEnablement(control, context);
	}

	/**
	 * Set default update strategy - keep same text selection position on model change
	 * @param valueBinding Binding for which update strategy will be set
	 */
	protected void bindModelRevertValue(Binding valueBinding) {
		// Registers the keep-selection update using the editor's revertValue flag.
		bindModelRevertValue(valueBinding, revertValue);
		// Event listening automatic values
		if(valueBinding.getTarget() instanceof ISWTObservableValue) {
			IObservableValue modelAutomatic = PExProperties.automaticValue(property.getSymbol()).observe(property.getCompOwner());
			final ISWTObservableValue swtObservable = (ISWTObservableValue)valueBinding.getTarget();
			IValueChangeListener updateTextAutomaticValue = new IValueChangeListener() {
				@Override
				public void handleValueChange(ValueChangeEvent event) {
					boolean perform = true;
					// A non-Boolean automatic value still forces the update.
					if (event.getObservableValue().getValue() instanceof Boolean) {
						perform = (Boolean) event.getObservableValue().getValue();
					}
					performUpdateModelToTargetAndKeepTextSelection(valueBinding, swtObservable.getWidget(), perform);
				}
			};
			modelAutomatic.addValueChangeListener(updateTextAutomaticValue);

			Widget widget = swtObservable.getWidget();
			if(widget != null) {
				// The automatic-value observable is disposed with the widget.
				widget.addDisposeListener(new ObservableValueSWTDisposeListener(modelAutomatic));
			}
		}
	}

	/**
	 * Update model value to target but keep text selection position, so user will
	 * have unharmed text which is edited.
	 * @param valueBinding Updating binding
	 * @param widget Widget with text
	 * @param perform If model to target value update should be performed
	 */
	static void performUpdateModelToTargetAndKeepTextSelection(@NonNull Binding valueBinding, @Nullable final Widget widget, boolean perform) {
		if(widget == null || widget.isDisposed()) {
			return;
		}
    	// Only the caret start is remembered. After the update, the selection collapses to that
    	// position, clamped to the new text length. For example, a caret at 5 with new text "abc"
    	// ends at 3.
    	Point prevSelection = null;
    	if(widget instanceof Text) {
    		Text text = (Text)widget;
    		prevSelection = text.getSelection();
    	} else if(widget instanceof CCombo) {
    		CCombo ccombo = (CCombo)widget;
    		prevSelection = ccombo.getSelection();
    	}
    	// With perform false, the widget text is left as is and only the caret is reset.
    	if(perform) {
    		valueBinding.updateModelToTarget();
    	}
    	if(widget instanceof Text) {
    		Text text = (Text)widget;
    		int selection = text.getText().length();
    		if(prevSelection != null && prevSelection.x < selection) {
    			selection = prevSelection.x;
    		}
    		text.setSelection(selection);
    	} else if(widget instanceof CCombo) {
    		CCombo ccombo = (CCombo)widget;
    		int selection = ccombo.getText().length();
    		if(prevSelection != null && prevSelection.x < selection) {
    			selection = prevSelection.x;
    		}
    		ccombo.setSelection(new Point(selection, selection));
    	}
	}

	public static void bindModelRevertValue(final Binding valueBinding, final boolean perform) {
		IObservable targetObservable = valueBinding.getTarget();
		IObservable modelObservable = valueBinding.getModel();
		if(targetObservable instanceof ISWTObservableValue && modelObservable instanceof IObservableValue) {
			final ISWTObservableValue swtObservable = (ISWTObservableValue)targetObservable;
			IValueChangeListener modelListener = new IValueChangeListener() {
				@Override
				public void handleValueChange(ValueChangeEvent event) {
					performUpdateModelToTargetAndKeepTextSelection(valueBinding, swtObservable.getWidget(), perform);
				}
			};
			// The listener is on the target, so after every widget value change the model value is
			// pushed back into the widget.
			swtObservable.addValueChangeListener(modelListener);

			Widget widget = swtObservable.getWidget();
			if(widget != null) {
				widget.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent e) {
						// Removed on dispose so the target observable no longer refers to the
						// binding.
						swtObservable.removeValueChangeListener(modelListener);
					}
				});
			}
		}
	}
	/**
	 * Caches the property provider. This provider is used to obtain a
	 * component architecture factory for creating sub-editors. The provider
	 * is cached to avoid using the component's property provider when the
	 * component has been disposed. The editor may continue to be used after
	 * its corresponding component has been disposed.
	 *
	 * @param propertyProvider Property provider.
	 */
	@Override
	public void setPropertyProvider(PropertyProvider propertyProvider) {
		this.propertyProvider = propertyProvider;
	}

	/**
	 * Returns the cached property provider.
	 *
	 * @return The cached property provider.
	 */
	public PropertyProvider getPropertyProvider() {
		return propertyProvider;
	}

	/**
	 * Assigns a renderer.
	 *
	 * @param renderer A renderer to use in this graphical editor.
	 */
	@Override
	public void setRenderer(IRenderer<Composite> renderer) {
		this.renderer = renderer;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		if(PropertyProvider.class == adapter) {
			return getPropertyProvider();
		}
		// Only PropertyProvider is adapted; every other class gives null.
		return null;
	}

	/**
	 * Returns a renderer assigned to this editor.
	 *
	 * @return Assigned renderer.
	 */
	public IRenderer<Composite> getRenderer() {
		return renderer;
	}

	/**
	 * Classes with scrollable controls (so called 'scrollable containers')
	 * should call this method on those components.
	 * @param control A control to enable mouse-wheel scrolling on.
	 */
	public static void enableMouseWheelScroll(Control control) {
		control.addListener(SWT.MouseWheel, new Listener() {
			public void handleEvent(Event event) {
				// Each wheel event is handed to the parent when this control should not consume
				// it.
				Control control = (Control) event.widget;
				boolean scrollOn = false;
				if (control instanceof CCombo) {
					// Combos pass the wheel on only while their drop-down list is closed.
					scrollOn = !(((CCombo) control).getListVisible());
				} else if (control instanceof Combo) {
					scrollOn = !(((Combo) control).getListVisible());
				} else if (control instanceof Table) {
					Table table = (Table) control;
					// A table passes the wheel on only when it has focus and shows neither scroll
					// bar.
					scrollOn = table.isFocusControl();
					// If the table have scroll bars, scroll it
					ScrollBar scrollbar = table.getVerticalBar();
					if (scrollbar != null) {
						scrollOn = scrollOn && !scrollbar.isVisible();
					}
					scrollbar = table.getHorizontalBar();
					if (scrollbar != null) {
						scrollOn = scrollOn && !scrollbar.isVisible();
					}

				} else {
					// Other controls pass the wheel on when the event bounds do not intersect
					// their own.
					scrollOn = !control.getBounds().intersects(event.getBounds());
				}
				if (scrollOn) {
					// Pass the scrolling to the parent
					control.getParent().forceFocus();
					control.getParent().notifyListeners(SWT.MouseWheel, event);
					// Cancelling the event stops this control from scrolling as well.
					event.doit = false;
				}
			}
		});
	}


	public ISWTObservableValue getTextObservedBinding(Widget text) {
		turnOffAutomaticOnSameValue(text);
		// The model gets the text only when focus is lost or Enter is pressed, not on each
		// keystroke.
		int[] events = {SWT.FocusOut, SWT.DefaultSelection};
		return WidgetProperties.text(events).observe(text);
	}

	public ISWTObservableValue getComboInstantObservedBinding(InstantSearchList comboInstant) {
		turnOffAutomaticOnSameValue(comboInstant);
		int[] events = {SWT.FocusOut, SWT.Selection, SWT.DefaultSelection};
		// List selection is also pushed to the model, besides focus loss and default selection.
		return new ComboInstantValueProperty(events).observe(comboInstant);
	}

	/**
	 * Request a minimal width of the editor (typically for constructing grid layout data).
	 * @return A minimal (reasonable) width or 0 for 'do not specify minimal width'.
	 */
	@Override
	public int computeEditorMinWidth() {
		// 0 means no minimal width in the layout data.
		return 0; // default = do not specify constraints as layout data.
	}

	/**
	 * Returns a global parent editor or null. E.g. the group component is not
	 * able to compute graphical attributes correctly from its child items placed
	 * inside the sub-group. There can be more layers between the component
	 * and a root-parent group.
	 * @return A global parent editor.
	 */
	@Override
	public ISWTPropertyEditor getParentEditor() {
		return parentEditor;
	}

	/**
	 * Assign a global parent editor. E.g. assign the editor for the
	 * group, when an auxiliary radix editor is created.
	 * @param parentEditor A global parent editor (or null).
	 */
	@Override
	public void setParentEditor(ISWTPropertyEditor parentEditor) {
		this.parentEditor = parentEditor;
	}

	/**
	 * Method checks whether the parent is the wrapped
	 * @return True if parent of this editor is wrapped
	 */
	protected boolean isParentWrappedLayout() {
		if(getParentEditor() instanceof GroupGraphicalEditor) {
			InspItem parentProp = getParentEditor().getInput();
			if(parentProp instanceof GroupPred) {
				Types.UI_Layout uiLayout = ((GroupPred)parentProp).getUI_Layout();
				if(Types.UI_Layout.ROWS.equals(uiLayout) || Types.UI_Layout.WRAPPED_ROWS_LABELS_ABOVE.equals(uiLayout) || Types.UI_Layout.WRAPPED_ROWS.equals(uiLayout)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Method checks whether the parent is the WRAPPED_ROWS_LABELS_ABOVE layout
	 * @return True if parent of this editor is wrapped and set labels to WRAPPED_ROWS_LABELS_ABOVE
	 */
	protected boolean isLabelAboveValue() {
		if(getParentEditor() instanceof GroupGraphicalEditor) {
			InspItem parentProp = getParentEditor().getInput();
			if(parentProp instanceof GroupPred) {
				Types.UI_Layout uiLayout = ((GroupPred)parentProp).getUI_Layout();
				if(Types.UI_Layout.WRAPPED_ROWS_LABELS_ABOVE.equals(uiLayout)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Computes display extra text position - transform auto position to right/below by current view state
	 * @return Determined extra text position
	 */
	public Types.ItemDisplayExtraText computeExtraTextPosition() {
		Types.ItemDisplayExtraText result = property.getUI_DisplayExtraText();
		if(Types.ItemDisplayExtraText.DISPLAY_AUTO_POSITION.equals(result)) {
			// Auto position becomes right only with a single inspector column and a non-wrapped
			// parent; otherwise it becomes below.
			result = (PEApplication.graphicalInspectorColumns == 1) && !isParentWrappedLayout() ?
					Types.ItemDisplayExtraText.DISPLAY_RIGHT : Types.ItemDisplayExtraText.DISPLAY_BELOW;
		}
		return result;
	}

	public int getComboWidth() {
		// Combos are always 8 px wider than text fields.
		return getTextWidth() + 8; // more than a hint width
	}

	public int getTextWidth() {
		// The width is clamped to 70..280. For example, 30 gives 70, 500 gives 280 and 150 stays
		// 150.
		int value = Math.min(this.defaultTextWidth, HINT_WIDTH_TEXT_MAX);
		return value < HINT_WIDTH_TEXT ? HINT_WIDTH_TEXT : value;
	}

	@Override
	public void setDefaultTextWidth(int width) {
		this.defaultTextWidth = width;
	}

	/**
	 * Turn of automatic option, when same value is selected
	 * @param control Widget to add Listener
	 */
	void turnOffAutomaticOnSameValue(Widget control) {
		Listener disableAutomaticListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Does nothing unless the item can take an automatic value.
				if(property.isAutomaticValueAssignable()) {
					String widgetText = event.text;
					Widget widget = event.widget;
					if(widget instanceof Text) {
						widgetText = ((Text)widget).getText();
					} else if(widget instanceof Combo) {
						widgetText = ((Combo)widget).getText();
					} else if(widget instanceof CCombo) {
						widgetText = ((CCombo)widget).getText();
					} else if(widget instanceof InstantSearchList) {
						widgetText = ((InstantSearchList)widget).getText();
					} else {
						// Only the four listed widget types are expected. Any other widget changes
						// nothing.
						assert false;
						return;
					}
					disableAutomaticForSameSelectedValue(widgetText, property);
				}

			}
		};
		// InstantSearchList reports re-selection of the same item through its own listener instead
		// of Selection events.
		if(control instanceof InstantSearchList) {
			((InstantSearchList)control).addReselectItemValueListener(disableAutomaticListener);
		} else {
			control.addListener(SWT.Selection, disableAutomaticListener);
			control.addListener(SWT.DefaultSelection, disableAutomaticListener);
		}
	}

	/**
	 * Disables selected automatic item, if same value as automatic is chosen
	 * @param textValue The selected value string
	 * @param item The modeled item
	 */
	public static void disableAutomaticForSameSelectedValue(String textValue, InspItem item) {
		// Empty text is ignored here; the empty value is the one that switches automatic on.
		if(UtilsText.isEmpty(textValue)) {
			return;
		}
		String itemTextValue = item.getAutoSelectedText();
		// Automatic is turned off only when it is on and the chosen text equals the auto-selected
		// text, so the value stays the same but is no longer automatic.
		if(item.isAutomaticValueAssigned() && textValue.equals(itemTextValue)) {
			IObservableValue modelAutomatic = PExProperties.automaticValue(item.getSymbol()).observe(item.getCompOwner());
			modelAutomatic.setValue(Boolean.FALSE);
			// The temporary observable exists only for this write.
			modelAutomatic.dispose();
		}
	}

	/**
	 * CLabel implementation which shortens the text that is greater than
	 * the available space and appends an ellipsis.
	 */
	protected class CLabelEx extends CLabel {
		@NonNull private static final String ELLIPSIS = "..."; //$NON-NLS-1$
		private static final int DRAW_FLAGS = SWT.DRAW_MNEMONIC | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER;

		public CLabelEx(Composite parent, int style) {
			super(parent, style);
		}

		@SuppressWarnings("boxing")
		protected String shortenText(GC gc, String text, int width) {
			// Under RAP no measuring is done and the text is returned as is.
			if(Rap.isActive()) {
				return text;
			}
			if (text == null) {
				return null;
			}
			int bestFit = 0;

			try {
				// The text width is measured through a reflective call to textExtent(String, int),
				// so any lookup or call failure drops into the catch below and the full text is
				// returned unshortened instead of breaking the label paint.
				int ellipsisWidth = ((Point)gc.getClass().getMethod("textExtent", String.class, int.class).invoke(gc, ELLIPSIS, DRAW_FLAGS)).x; //$NON-NLS-1$
				// If even the ellipsis alone is wider than the space, nothing is shown at all.
				// From here on, a prefix of length 0 always fits, so at least "..." is returned.
				if (ellipsisWidth > width) {
					return ""; //$NON-NLS-1$
				}

				// Binary search for the longest prefix that fits together with the ellipsis
				int actualPosition = text.length();
				int lowerBound = 0, upperBound = actualPosition;
				// bestFit ends as the longest prefix whose width plus the ellipsis width is within
				// the limit. For example, with text "ABCDEFGH", each char 5 px wide, ellipsis 15
				// px and width 40, prefixes up to 5 chars fit (25 + 15 = 40) and the result is
				// "ABCDE...".
				while (lowerBound <= upperBound) {
					actualPosition = lowerBound + (upperBound - lowerBound) / 2;
					String shortenedText = text.substring(0, actualPosition);
					int textWidth = ((Point)gc.getClass().getMethod("textExtent", String.class, int.class).invoke(gc, shortenedText, DRAW_FLAGS)).x; //$NON-NLS-1$
					if (textWidth + ellipsisWidth <= width) {
						// Move right
						bestFit = actualPosition;
						lowerBound = actualPosition + 1;
					} else {
						// Move left
						upperBound = actualPosition - 1;
					}
				}
			} catch (Exception e) {
				// Release builds skip the assert and fall back to the full text.
				assert false; // Exception should not be thrown - stability is important more then fine ellipsis logic
				return text;
			}
			return text.substring(0, bestFit) + ELLIPSIS;
		}
	}

	/**
	 * Property just returning the item enablement.
	 */
	private static class ItemEnablementOnly extends ItemValueConverterForReadingOnly {
		public ItemEnablementOnly() {
		}

		@Override
		public Object getItemValue(InspItem item) {
			// The enablement flag is boxed so the converter reports a Boolean value.
			return item.isItemEnabled();
		}

		@Override
		public Object getItemValueType() {
			return Boolean.class;
		}
	}

    /**
     * Listener that disposes all assigned observable values after control is disposed.
     */
	protected static class ObservableValueSWTDisposeListener implements DisposeListener {
		private IObservableValue[] values;
		
		@SuppressWarnings("unused")
		private ObservableValueSWTDisposeListener() {
		}
		public ObservableValueSWTDisposeListener(IObservableValue ... values) {
			this.values = values;
		}
		@Override
		public void widgetDisposed(DisposeEvent e) {
			// values stays null only through the private constructor.
			if(values != null) {
				for (IObservableValue value : values) {
					value.dispose();
				}
			}
		}
	}
}
