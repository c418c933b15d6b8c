/*
 * Hosts an editor contributed through the custom property editor extensions, picked by the
 * property's editor id. It sits in a fill-layout composite that spans three columns. The hosted
 * editor is given, as input, a view built by the property transformer for the property's list.
 * bindValues subscribes to the owning component and dispose unsubscribes it; each property-change
 * event then refreshes the hosted editor on the UI thread. When no editor is registered for the
 * id, only the item name is shown.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.ui.inspector.IPropertyTransformer;
import com.lorridor.ui.inspector.IPropertyView;
import com.lorridor.ui.inspector.PropertyTransformers;
import com.lorridor.ui.inspector.ui.IInspectorGraphicalPropertyEditor;
import com.lorridor.ui.inspector.views.geditors.CustomPropertyEditorExtension;
import com.lorridor.ui.inspector.views.geditors.GraphicalPropertyEditorDescr;
import com.lorridor.ui.progress.UIJobHelper;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Complex editor that delegates to inspector property editors contributed by extensions
 * and feeds them with a transformed property as input.
 *
 */
public class LegacyInspectorGraphicalEditor extends  AbstractSWTPropertyEditor<Composite> implements IPEBeanEventsListener {

	Composite mainComposite;
	IInspectorGraphicalPropertyEditor editor;

	@Override
	public Composite createControl(Composite parent) {

		mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(new FillLayout());
		GridDataFactory.fillDefaults().grab(true, false).span(3,1).applyTo(mainComposite);

		GraphicalPropertyEditorDescr editorDescr = CustomPropertyEditorExtension.getEditor(property.getEditorId());
		if (editorDescr != null) {
			editor = editorDescr.delegate;
			editor.createControl(mainComposite);

			IPropertyTransformer transformer = PropertyTransformers.getPropertyTransformer(property.getList());

			// Display.getCurrent() is the UI display here because SWT widgets are created on the
			// UI thread. The property goes in at index 0.
			IPropertyView propertyView = transformer.transformOneProperty(Display.getCurrent(), property, 0);
			editor.setInput(propertyView);
		} else {
			Label label = new Label(mainComposite, SWT.NONE);
			label.setText(property.getItemName());
		}

		return mainComposite;
	}

	/**
	 * No single edit control is exposed; the hosted editor owns its widgets.
	 */
	@Override
	public Composite getEditControl() {
		return null;
	}
	
	@Override
	public void bindValues() {
		// register as a listener to refresh on component changes
		Comp component = (Comp) property.getCompOwner();
		if (component != null) {
			component.addListener(this);
		}
		super.bindValues();
	}
	
	@Override
	public void dispose() {
		Comp component = (Comp) property.getCompOwner();
		if (component != null) {
			component.removeListener(this);			
		}

		super.dispose();
	}
	
	/**
	 * Other change types are ignored. The disposed check is repeated inside the job because the
	 * composite can be disposed between scheduling and running. editor is null when no descriptor
	 * was found.
	 */
	public void beanChanged(IComponent component, int changeType) {
		if (mainComposite.isDisposed()) {
			return;
		}
		
		// A property of the component changed.
		if (changeType == IPEBeanEventsListener.PROPERTY_CHANGED) {
			UIJobHelper.runUIJobSystem(new Runnable() {
				public void run() {
					if (!mainComposite.isDisposed() && editor != null) {
						editor.refresh();
					}
				}
			});
		}
	}
}
