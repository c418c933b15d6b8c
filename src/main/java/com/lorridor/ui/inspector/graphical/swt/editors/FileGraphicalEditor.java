package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.items.FileItem;
import com.lorridor.ui.inspector.properties.constraints.PropertyConstraint;
import com.lorridor.ui.inspector.properties.constraints.PropertyConstraintFile;
import com.lorridor.ui.inspector.views.editors.StandardDialogs;
import com.lorridor.utils.text.UtilsText;

import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * GraphicalEditor to display and edit string items with custom file picker.
 * 
 */
public class FileGraphicalEditor extends StringGraphicalEditor {

	/**
	 * The file extension mask for file dialog.
	 */

	protected String [] filterExt = new String[] {"*.*"};

	/**
	 * Created in createEditControl and null until then, which is why bindValues checks it before
	 * binding enablement.
	 */
	protected Button btnDialog;

	@Override
	protected Control createEditControl(Composite parent) {
		final Composite compEditor = new Composite(parent, SWT.NONE);
		// Two columns: the inherited text editor on the left and the "..." button on the right.
		// Zero margins and spacing keep the pair flush, like a plain string editor.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		compEditor.setLayout(gridLayout);
		// The width hint is the text width plus 12, so the composite is wider than the text alone.
		// SWT.DEFAULT leaves the height to the layout.
		GridDataFactory.swtDefaults().grab(true,false).hint(getTextWidth()+COMPOSITE_WIDTH_SYNC,SWT.DEFAULT).applyTo(compEditor);

		// create string editor using super class which will
		// fill left part of this panel
		Control stringEditCtrl = super.createEditControl(compEditor);

		// place button on right part of this panel
		btnDialog = new Button(compEditor, SWT.PUSH);
		btnDialog.setText("...");
		GridDataFactory.swtDefaults().hint(SWT.DEFAULT,BUTTON_SIZE).applyTo(btnDialog);

		// add button listener which shows file dialog
		// when user clicks on "..." button
		btnDialog.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IProject project = (IProject)property.getAdapter(IProject.class);
				Shell dialogShell = btnDialog.getShell();
				// A non-empty FileItem filter replaces the whole mask list from setFilters with
				// that single mask. Otherwise filterExt is used as is.
				String [] filterMask = filterExt;
				if(property instanceof FileItem){
					String filt = ((FileItem)property).filter;
					if(!UtilsText.isEmpty(filt)){
						filterMask = new String [1];
						filterMask[0] = filt;
					}

				}
				String fileName = StandardDialogs.browseForFile(dialogShell, text.getText(), filterMask, project);
				// A null result leaves both the text and the model unchanged.
				if(fileName != null){
					text.setText(fileName);
					// binding is null until values are bound, and then only the text changes.
					// Otherwise the picked path is pushed to the model at once.
					if(binding != null){
						binding.updateTargetToModel();
					}
				}
			}
		});

		enableTooltip(btnDialog);
		enableTooltip(stringEditCtrl);
		return compEditor;
	}



	@Override
	public void bindValues() {
		super.bindValues();
		if (btnDialog != null) {
			bindEnablement(btnDialog, dataBindingContext);
		}
	}

	/**
	 * Sets the file type filters for the dialog button.
	 */
	 public void setFilters(PropertyConstraint[] constraints){
		 // Null keeps the current filters. A non-null array without file constraints leaves an
		 // empty mask array in place of the default "*.*".
		 if(constraints == null){
			 return;
		 }

		 Vector<String> filt = new Vector<String>();

		 for (int i = 0; i < constraints.length; i++) {
			 if(constraints[i] instanceof PropertyConstraintFile){
				 // getFileMask must not return null, or this loop throws.
				 String masks[] = ((PropertyConstraintFile)constraints[i]).getFileMask();
				 for (int j = 0; j < masks.length; j++) {
					 filt.add(masks[j]);
				}
			 }
		 }

		 // Masks keep constraint order and duplicates. For example, {"*.c","*.h"} and {"*.s"} give
		 // {"*.c","*.h","*.s"}.
		 filterExt = new String [filt.size()];
		 filt.copyInto(filterExt);

	}


}
