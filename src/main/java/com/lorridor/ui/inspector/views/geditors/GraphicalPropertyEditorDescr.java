package com.lorridor.ui.inspector.views.geditors;

import com.lorridor.ui.inspector.ui.IInspectorGraphicalPropertyEditor;

/**
 * A contributed property editor, as {@link CustomPropertyEditorExtension} finds it.
 */
public class GraphicalPropertyEditorDescr {

	/** The contribution's "required" attribute: a required editor is not offered in a dialog. */
	public boolean required;

	/** A new instance of the contributed editor; whoever asked for it disposes it. */
	public IInspectorGraphicalPropertyEditor delegate;

	public GraphicalPropertyEditorDescr(boolean required, IInspectorGraphicalPropertyEditor delegate) {
		this.required = required;
		this.delegate = delegate;
	}
}
