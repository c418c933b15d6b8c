package com.lorridor.ui.inspector.graphical.swt.editors.table;

import com.lorridor.core.items.FileItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.ui.inspector.views.editors.StandardDialogs;
import com.lorridor.utils.text.UtilsText;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Cell editor of file items: the path as editable text with a "..." button that picks the file in
 * a file dialog. A picked file is applied at once.
 */
public class FileCellEditor extends CellEditor implements ISWTCellPropertyEditor {
	private InspItem property;
	private Composite editor;
	private Text text;
	private Button button;

	public FileCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	public void setInput(InspItem property) {
		this.property = property;
		ComboCellEditor.turnOffAutomaticOnSameValue(text, property);
	}

	@Override
	protected Control createControl(Composite parent) {
		editor = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		editor.setLayout(layout);
		editor.setBackground(parent.getBackground());

		text = new Text(editor, SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		// Enter applies and Esc cancels, as in the other text cells.
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				keyReleaseOccured(e);
			}
		});

		button = new Button(editor, SWT.PUSH);
		button.setText("..."); //$NON-NLS-1$
		button.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browse();
			}
		});

		// The editor is left (and its value applied) only when the focus goes outside both the
		// text and the button. The new focus owner is known only after the event, so the check
		// runs later.
		FocusAdapter focusListener = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				editor.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!editor.isDisposed() && isActivated() && !text.isFocusControl() && !button.isFocusControl()) {
							FileCellEditor.this.focusLost();
						}
					}
				});
			}
		};
		text.addFocusListener(focusListener);
		button.addFocusListener(focusListener);
		return editor;
	}

	/**
	 * Opens the file dialog in the item's project, filtered by the item's mask when it has one.
	 */
	private void browse() {
		String[] filterMask = new String[] {"*.*"}; //$NON-NLS-1$
		if (property instanceof FileItem && !UtilsText.isEmpty(((FileItem) property).filter)) {
			filterMask = new String[] {((FileItem) property).filter};
		}
		IProject project = (IProject) property.getAdapter(IProject.class);
		String fileName = StandardDialogs.browseForFile(button.getShell(), text.getText(), filterMask, project);
		// Cancelling the dialog leaves the text and the item unchanged.
		if (fileName != null) {
			markDirty();
			text.setText(fileName);
			fireApplyEditorValue();
		}
	}

	@Override
	protected Object doGetValue() {
		return text.getText();
	}

	@Override
	protected void doSetFocus() {
		text.setFocus();
		text.selectAll();
	}

	@Override
	protected void doSetValue(Object value) {
		text.setText(value.toString());
	}

	/**
	 * The editor watches the focus of its text and button itself.
	 */
	@Override
	protected boolean dependsOnExternalFocusListener() {
		return false;
	}
}
