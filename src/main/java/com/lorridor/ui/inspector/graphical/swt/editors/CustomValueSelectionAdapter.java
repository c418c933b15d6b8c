/*
 * Applies the custom value typed into a radio editor. It selects the last radio, which is the
 * custom-value radio, and makes it the bound selection. It then stores the text with the
 * custom-value prefix on the item. The event argument is never read, so the Enter-key handler
 * calls this with null.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CustomValueSelectionAdapter extends SelectionAdapter {
	final RadioGraphicalEditor editor;

	CustomValueSelectionAdapter(RadioGraphicalEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// While an automatic value is assigned, the item text is first reset to the automatically
		// selected text, and only then is the custom value written over it.
		if(editor.property.isAutomaticValueAssigned()){
			editor.property.setText(editor.property.getAutoSelectedText());
		}
			
		String customValue = editor.text.getText();
		Button lastRadio = editor.radios.get(editor.radios.size() - 1);
		editor.target.setValue(lastRadio);
		if (editor.previousRadio != null) {
			editor.previousRadio.setSelection(false);
		}
		lastRadio.setSelection(true);
		lastRadio.setEnabled(true);
		editor.previousRadio = lastRadio;
		editor.enumProperty.setText(AbstractSWTPropertyEditor.PREFIX_SAVE_CUSTOM_VALUE + customValue);
	}
}
