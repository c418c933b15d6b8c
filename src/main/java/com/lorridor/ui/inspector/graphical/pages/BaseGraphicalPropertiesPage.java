/*
 * Builds an InspMainPanel inside its own container composite and shows the property list of one
 * component in it. The panel is rebuilt when the component's structure changes, or when the
 * column-count preference differs from the count the panel was built with. showFor stores the
 * candidate component and reports whether it has a property list. setInput then registers this
 * page as a listener on that component and pushes the list into the panel, so createControl must
 * run before setInput. Rebuilds are posted to a display and reuse whatever input is stored when
 * they run, and dispose undoes the preference listener, the panel and the component listener.
 */
package com.lorridor.ui.inspector.graphical.pages;

import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.IInspList;
import com.lorridor.core.InspList;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPESynchronousListener;
import com.lorridor.core.items.ConditionalGroupPred;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.IncludeItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.IInspectorPluginViewer;
import com.lorridor.ui.inspector.graphical.internal.InspMainPanel;
import com.lorridor.ui.inspector.ui.AbstractInspectorCustomPage;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.runtime.Rap;

import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.prefs.Preferences;

public abstract class BaseGraphicalPropertiesPage extends AbstractInspectorCustomPage
implements IPEBeanEventsListener, IPESynchronousListener {

	/**
	 * Makes the first setInput call always attach the listener and feed the panel, even though
	 * showFor may already have stored the same component in input. showFor clears it when it
	 * stores a different component.
	 */
	boolean setInputCalled = false;

	public @Nullable IComponent getInput() {
		return input;
	}
	
	public String getName() {
		return getPageName();
	}
	
	/**
	 * The component being shown, set by both showFor and setInput; it is cast to Comp whenever a
	 * listener is added or removed, so inputs must be Comp instances.
	 */
	@Nullable IComponent input;
	@Nullable InspMainPanel inspPanel;
	private @NonNull String pageName = "Properties";
	
	@Nullable Composite inspPanelContainer;
	private @Nullable IEclipsePreferences.IPreferenceChangeListener preferencesListener;
	/**
	 * Column count the current panel was built with, copied in createInspectorControl; the
	 * preference listener compares against it so that an unrelated preference change does not
	 * trigger a rebuild.
	 */
	int propertyColumnCountUsed = 1;
	
	@Override
	public Control createControl(Composite parent) {
		registerPreferencesEvents();
		
		inspPanelContainer = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		inspPanelContainer.setLayout(layout);
		GridDataFactory.fillDefaults().applyTo(inspPanelContainer);
		createInspectorControl();
		
		return inspPanelContainer;
	}
	
	public @Nullable Composite getPageControl() {
		return this.inspPanelContainer;
	}

	private void registerPreferencesEvents() {
		preferencesListener = new IEclipsePreferences.IPreferenceChangeListener() {				
			@Override
			public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
				if (propertyColumnCountUsed != PEApplication.graphicalInspectorColumns) {
					// recreate inspector table
					recreateInspectorPage();
				}
			}
		};
		Preferences prefs = PEApplication.getPreferenceEnvironmentNode();
		if (prefs instanceof IEclipsePreferences) {
			IEclipsePreferences eclipsePrefs = (IEclipsePreferences) prefs;
			eclipsePrefs.addPreferenceChangeListener(preferencesListener);
		}
	}
	
	private void unregisterPreferencesEvents() {
		if (preferencesListener != null) {
			Preferences prefs = PEApplication.getPreferenceEnvironmentNode();
			if (prefs instanceof IEclipsePreferences) {
				IEclipsePreferences eclipsePrefs = (IEclipsePreferences) prefs;
				eclipsePrefs.removePreferenceChangeListener(preferencesListener);
			}
		}
	}
	
	/**
	 * Disposes any previous panel first, so at most one panel lives in the container; the new
	 * panel has no input until setInput is called on it, which recreateInspectorPage does right
	 * after.
	 */
	void createInspectorControl() {
		if (inspPanel != null) {
			inspPanel.dispose();
		}
		propertyColumnCountUsed = PEApplication.graphicalInspectorColumns;
		inspPanel = new InspMainPanel();
		final InspMainPanel nullableCopy = inspPanel;
		// Only an owner that is an IInspectorPluginViewer is handed to the panel; with any other
		// owner the panel gets no plugin.
		IAdaptable inspOwner = inspectorView.getInspectorViewOwner();
		if (inspOwner instanceof IInspectorPluginViewer) {
			nullableCopy.setInspectorPlugin((IInspectorPluginViewer) inspOwner);
		}
		nullableCopy.createControl(this.inspPanelContainer);
	}
	
	public IStatus getStatus() {
	    boolean hasErrors = false;
	       // getPropertiesList throws IllegalArgumentException for a null input, so getStatus must
	       // only be called once a component has been stored.
	       if (getPropertiesList(this.input) != null) {
	            // At items level 3 errors are counted over the whole flattened tree with the debug
	            // error filter, otherwise only the list's error children; any count above zero
	            // gives an ERROR status.
	            if (PEApplication.getItemsLevel() == 3) {
	                hasErrors = (getPropertiesList(this.input)
	                    .getChildrenFlat(new InspList.FilterErrorItemsDebug(), true)
	                    .size() > 0);
	            } else {
	                hasErrors = (getPropertiesList(this.input).getErrorChildren().size() > 0);
	            }
	        }
	   
	    return hasErrors ? new Status(IStatus.ERROR, "unknownId", IStatus.ERROR, "Error", null) : Status.OK_STATUS; //$NON-NLS-1$//$NON-NLS-2$
	}
	
	public void dispose() {
		unregisterPreferencesEvents();
		if (inspPanel != null) {
			inspPanel.dispose();
			inspPanel = null;
		}
		if (input != null) {
			((Comp) input).removeListener(this);
			input = null;
		}
	}
	
	public boolean showFor(IComponent inputComponent) {
		// The component is stored even when this returns false. A different component is fed to
		// the panel by the next setInput; the previous one is no longer listened to.
		if (input != inputComponent && input != null && setInputCalled) {
			((Comp) input).removeListener(this);
			setInputCalled = false;
		}
		input = inputComponent;
		// With a null argument input is set to null first and then getPropertiesList throws, so
		// showFor(null) clears the stored component before failing.
		if (getPropertiesList(inputComponent) != null) {
			return true;
		}
		return false;
	}
	
	public void setInput(IComponent input) {
		// Re-feeds the panel only on the first call or when the component changes, and then listens
		// to the new component instead of the previous one. The panel must already exist, so
		// createControl must run first.
		if (this.input != input || !setInputCalled) {
			// Example: showFor(A) then setInput(A) finds setInputCalled false, so it enters this
			// branch but skips removal, because A was never listened to, and then adds the
			// listener once.
			if (this.input != null && setInputCalled) {
				((Comp) this.input).removeListener(this);
			}
			setInputCalled = true;
			final Comp comp = (Comp) input;
			comp.addListener(this);
			assert(this.inspPanel != null);
			// The assert is the only guard here; without createControl having built the panel,
			// this line throws NullPointerException.
			inspPanel.setInput(input, getPropertiesList(input));
		}
		this.input = input;
	}

	/**
	 * Subclasses can override this to show a different list; every caller in this class passes
	 * through the null check.
	 */
	protected IInspList getPropertiesList(IComponent component) {
		if (component == null) {
			throw new IllegalArgumentException("Null component instance");
		}
		return component.getProperties();
	}

	@Override
	public boolean focusProperty(InspItem property) {
		if (inspPanel != null) {
			return inspPanel.focusProperty(property);
		}
		return false;
	}
	
	@Override
	public boolean supportsFocusingProperty() {
		return true;
	}

	@Override
	public void beanChanged(IComponent component, int changeType) {

		// A deleted component is ignored entirely.
		if (changeType == COMPONENT_DELETED) {
			return;
		}
		boolean reCreatePage = false;
		switch (changeType) {
		case PROPERTY_CHANGED:
			// The check uses the event's component for isReadyToEdit, and rebuilds only when the
			// panel itself reports that it needs recreating.
			reCreatePage = inspPanel != null && inspPanel.needsRecreate() && this.input != null && component.isReadyToEdit();
			break;
		case COMPONENT_DELETED:
			return;
		// A structure change always rebuilds, because the set of items may differ.
		case STRUCTURE_CHANGED:
			reCreatePage = true;
			break;
		default:
			break;
		}
		if (reCreatePage) {
			recreateInspectorPage();
		}
	}
	
	protected void recreateInspectorPage() {
		// Copied into a final local so the anonymous Runnable can reach it after this method
		// returns.
		final Composite  helperWidget = this.inspPanelContainer;
		
		assert(this.inspPanelContainer != null);
		// rebuild the panel asynchronously on the UI display
		(Rap.isActive() ? helperWidget.getDisplay() : Display.getDefault())
		.asyncExec(new Runnable() {
			@Override
			public void run() {
				// dispose may clear input before the runnable runs, in which case nothing is
				// rebuilt.
				if (BaseGraphicalPropertiesPage.this.input != null && helperWidget != null) {
					createInspectorControl();
					assert(inspPanel != null);
					inspPanel.setInput(BaseGraphicalPropertiesPage.this.input, getPropertiesList(BaseGraphicalPropertiesPage.this.input));
	
					helperWidget.redraw();
				}
			}
		});
	}
	
	public Collection<InspItem> getAllPageProperties() {
		// Skips items hidden by an enum group as well as ConditionalGroupPred and IncludeItem
		// nodes; throws if no component is stored.
		return getPropertiesList(input).getChildrenFlat(new IPropertyFilter() {
			@Override
			public boolean accept(InspItem item) {
				return (!item.isHiddenByEnumGroupInNewUI() && 
						!(item instanceof ConditionalGroupPred) && !(item instanceof IncludeItem));
			}
		}, false);
	}
	
	@Override
	public void setConfigurationElement(IConfigurationElement configurationElement) {
		super.setConfigurationElement(configurationElement);
		// Without a pageName attribute the page keeps its default name "Properties".
		String pageName = configurationElement.getAttribute("pageName");
		if (pageName != null) {
			setPageName(pageName);
		}
	}
	
	public void setFocus() {
		if (inspPanel == null) {
			return;
		}
		Control lastFocusedControl = inspPanel.getLastFocusedControl();
		if (lastFocusedControl == null || lastFocusedControl.isDisposed()) {
			// Falls back to the display's focus control, then walks up its parents; if the walk
			// reaches null without meeting the panel's parent, that control is outside this page
			// and is dropped.
			lastFocusedControl = Display.getDefault().getFocusControl();
			// keep the currently focused control only if it lies inside this page
			if (lastFocusedControl != null) {
				assert(inspPanel != null);
				Composite ourParent = inspPanel.getParent();
				Control controlLoop = lastFocusedControl;
				while (controlLoop != null) {
					if (controlLoop == ourParent) {
						break;
					}
					controlLoop = controlLoop.getParent();
				}
				if (controlLoop == null) {
					lastFocusedControl = null;
				}
			}
		} 
		assert(inspPanel != null);
		if (lastFocusedControl == null && inspPanel != null) {
			// Last resort is the panel's scrolled composite, so focus still lands inside the page.
			lastFocusedControl = inspPanel.getScrolledComposite();
		}
		if (lastFocusedControl != null) {
			if (!lastFocusedControl.isDisposed()) {
				lastFocusedControl.setFocus();
			}
		}
	}
	
	@Override
	public boolean canFocusProperty(InspItem inspItem) {
 		// getPropertiesList throws on a null input rather than returning null, so this check only
 		// covers a component whose getProperties returns null.
 		IInspList list = getPropertiesList(getInput());
 		if (list == null) {
 			return false;
 		}
 		
		// Membership is tested against the full flattened list with no filter, so hidden or
		// structural items also count as focusable.
		return list.getChildrenFlat(null, true).contains(inspItem);
	}

	public @NonNull String getPageName() {
		return pageName;
	}

	public void setPageName(@NonNull String pageName) {
		this.pageName = pageName;
	}
}
