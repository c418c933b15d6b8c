package com.lorridor.ui.inspector.views.editors;

import com.lorridor.ui.inspector.IPropertyView;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Cell editor of a list of strings: a button opens a dialog that edits the strings as lines of
 * text. The lines shown come from the property element (a String[] value); the edited text is
 * reported through {@link #valueChange(String)} and becomes the editor's value.
 */
public class StringsEditor extends DialogCellEditor {
	private IPropertyView propertyElement;

	public StringsEditor(Composite parent) {
		super(parent);
	}

	public void setPropertyElement(IPropertyView propertyElement) {
		this.propertyElement = propertyElement;
	}

	public IPropertyView getPropertyElement() {
		return propertyElement;
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		String[] lines = (propertyElement != null) ? (String[]) propertyElement.getExtraValue() : null;
		String text = openDialog(cellEditorWindow.getShell(), (lines == null) ? "" : String.join(Text.DELIMITER, lines)); //$NON-NLS-1$
		if (text != null) {
			valueChange(text);
		}
		return text;
	}

	/**
	 * Called with the confirmed text, lines separated by {@link Text#DELIMITER}. By default sets
	 * the lines as the property element's value (no lines for empty text).
	 */
	protected void valueChange(String text) {
		propertyElement.setExtraValue(text.isEmpty() ? new String[0] : text.split(Text.DELIMITER));
	}

	/**
	 * Opens the dialog that edits lines of text.
	 *
	 * @param text the lines, separated by {@link Text#DELIMITER}
	 * @return the edited text, lines separated by {@link Text#DELIMITER}, or null when cancelled
	 */
	public static String openDialog(Shell shell, String text) {
		StringsDialog dialog = new StringsDialog(shell, text);
		return (dialog.open() == Window.OK) ? dialog.text : null;
	}

	private static class StringsDialog extends Dialog {
		private String text;
		private Text textControl;

		StringsDialog(Shell shell, String text) {
			super(shell);
			this.text = text;
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("Edit Lines");
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			textControl = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			textControl.setText(text);
			GridDataFactory.fillDefaults().grab(true, true).hint(400, 200).applyTo(textControl);
			return area;
		}

		@Override
		protected void okPressed() {
			text = textControl.getText();
			super.okPressed();
		}
	}
}
