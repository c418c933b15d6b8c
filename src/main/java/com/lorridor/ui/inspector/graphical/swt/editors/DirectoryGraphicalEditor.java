/*
 * Edits a directory path as the string editor's text field plus a "..." button in a second column.
 * The button opens a directory browser seeded with the current text and writes the chosen path
 * into the field. If the binding exists, it then pushes the path to the model right away.
 * bindValues adds the button's enablement binding after the parent binds the text.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.ui.inspector.views.editors.StandardDialogs;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/*==========================================================================*/
/**
 * This class has the responsibility to edit symbols that represent a Directory path
 */
/*==========================================================================*/
public class DirectoryGraphicalEditor extends StringGraphicalEditor
{
	protected Button btnDialog;

	@Override
	protected Control createEditControl(Composite parent) 
	{
		Composite compositeEditor = new Composite(parent, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight=0;
		gridLayout.horizontalSpacing=0;
		gridLayout.marginWidth=0;
		compositeEditor.setLayout(gridLayout);
		
		GridDataFactory.swtDefaults()
			.grab(true, false)
				.hint(getTextWidth()+COMPOSITE_WIDTH_SYNC, SWT.DEFAULT)
					.applyTo(compositeEditor);

		// The parent's text control fills the first column, so the button added next lands in the
		// second.
		Control editor = super.createEditControl(compositeEditor);

		btnDialog = new Button(compositeEditor, SWT.PUSH);
		btnDialog.setText("..."); //$NON-NLS-1$
		GridDataFactory.swtDefaults()
			.hint(SWT.DEFAULT, BUTTON_SIZE) // It is not too big
				.applyTo(btnDialog);

		btnDialog.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				Shell shell=btnDialog.getShell();
				String selected = StandardDialogs.browseForDirectory(shell, 
						text.getText());
				// A null result leaves both the text and the model unchanged.
				if (selected!=null)
				{
					text.setText(selected);
					// Before bindValues has run there is no binding, so only the text field
					// changes.
					if (binding!=null)
					{
						binding.updateTargetToModel();
					}
				}
			}
		});

		enableTooltip(btnDialog);
		enableTooltip(editor);
		
		return compositeEditor;
	}
	@Override
	public void bindValues() 
	{
		super.bindValues();
		// Null checked because bindValues binds only a button that createEditControl has already
		// made.
		if (btnDialog!=null)
		{
			// Manage Enable state
			bindEnablement(btnDialog, dataBindingContext);
		}
	}
}
