/*
 * Renders an inspector property as a push button instead of a text field. Pressing the button
 * schedules a background job that stores the property's text as its extra value. For a
 * RunXtrnDllItem it then launches the item's documentation link or file path with the platform
 * launcher; for any other item it opens a dialog hosting the custom editor registered under the
 * item's editor id. bindValues ties the button caption to the model through a read-only converter
 * and binds its enablement. The property must be set through createEditControl before the button
 * is built or bound.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.RunXtrnDllItem;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.ItemValueConverterForReadingOnly;
import com.lorridor.ui.inspector.IPropertyTransformer;
import com.lorridor.ui.inspector.IPropertyView;
import com.lorridor.ui.inspector.PropertyTransformers;
import com.lorridor.ui.inspector.views.geditors.CustomPropertyEditorExtension;
import com.lorridor.ui.inspector.views.geditors.GraphicalPropertyEditorDescr;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * SWT editor for {@link RunXtrnDllItem}, contains button instead of text field.
 */
public class RunXtrnDllGraficalEditor extends BaseEditBoxGraphicalEditor {
	/**
	 * Created by createEditControl and null until then; bindValues skips its bindings while it is
	 * null.
	 */
	private Button btnExternalAction;

	public Control createEditControl(Composite parent, InspItem property) {
		// Stored first because the overload below reads it for the caption, the enablement and the
		// click handling.
		this.property = property;
		return createEditControl(parent);
	}

	@Override
	protected Control createEditControl(Composite parent) {
		btnExternalAction = new Button(parent, SWT.PUSH);
		if (property instanceof RunXtrnDllItem) {
			btnExternalAction.setText(((RunXtrnDllItem) property).getUI_ActionCaption());
		} else {
			btnExternalAction.setText(Messages.RunXtrnDllGraficalEditor_Action);
		}
		// The button starts enabled only when the item is enabled and writable; bindEnablement in
		// bindValues can change this later.
		btnExternalAction.setEnabled(property.isItemEnabled() && (!property.isReadOnly()));
		btnExternalAction.addSelectionListener(new SelectionAdapter() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The job runs off the UI thread and is not waited for, so the launch or dialog
				// below may happen before setExtraValue has run.
				Job job = new Job(Messages.RunXtrnDllGraficalEditor_JobNameRunCommand) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						property.setExtraValue(property.getText());
						return Status.OK_STATUS;
					}
				};
				// A system job is not shown in the progress views.
				job.setSystem(true);
				job.schedule();

				if (property instanceof RunXtrnDllItem) {
					RunXtrnDllItem runProperty = (RunXtrnDllItem) property;
					// Open URL from OBJxtrnDLL
					String link = null;
					// containsHtmlLink picks the web link over the absolute document path; if the
					// chosen value is null, nothing is launched.
					if (runProperty.containsHtmlLink()) {
						link = runProperty.getUI_DocumentationLink();
					} else {
						link = runProperty.getUI_DocumentationAbsolutePath();
					}
					if (link != null) {
						Program.launch(link);
					}
				} else {
					Button btn = (Button) event.getSource();
					String editorId = property.getEditorId();
					if ((editorId != null) && (editorId.length() > 0)) {
						GraphicalPropertyEditorDescr editorDescr = CustomPropertyEditorExtension.getEditor(editorId);
						// The dialog opens only for a registered editor that is not marked
						// required. The descriptor's delegate is disposed afterwards whether or
						// not the dialog was shown.
						if ((editorDescr != null) && (!editorDescr.required)) {
							IPropertyTransformer tr = PropertyTransformers.getPropertyTransformer(property.getList());
							// Turns this single property into a view, using the transformer chosen
							// for the item's list.
							IPropertyView iProp = tr.transformOneProperty(Display.getCurrent(), property, 0);
							DialogWithCustomEditor dialog = new DialogWithCustomEditor(btn.getShell(),
									editorDescr.delegate);
							dialog.setProperty(iProp);
							dialog.open();
						}
						if (editorDescr != null) {
							editorDescr.delegate.dispose();
						}
					}
				}
			}
		});
		return btnExternalAction;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void bindValues() {
		super.bindValues();

		if (btnExternalAction != null) {
			IObservableValue labelWidgetValue = WidgetProperties.text().observe(btnExternalAction);
			// The model side is read-only, so the caption flows only from the model to the button
			// text.
			IObservableValue labelModelValue = PExProperties.value(property.getSymbol(), new CaptionValueConverter(),
					true).observe(property.getCompOwner());
			Binding binding = dataBindingContext.bindValue(labelWidgetValue, labelModelValue);
			createPropertyStatusDecoration(binding);
			bindEnablement(btnExternalAction, dataBindingContext);
		}
	}

	/**
	 * Read-only converter for the caption. When the given item is a RunXtrnDllItem, it returns the
	 * editor's own property caption; otherwise it returns the default action text.
	 */
	class CaptionValueConverter extends ItemValueConverterForReadingOnly {
		public Object getItemValue(InspItem item) {
			if (item instanceof RunXtrnDllItem) {
				return ((RunXtrnDllItem) property).getUI_ActionCaption();
			} else {
				return Messages.RunXtrnDllGraficalEditor_Action;
			}
		}

		public Object getItemValueType() {
			return String.class;
		}
	}
}
