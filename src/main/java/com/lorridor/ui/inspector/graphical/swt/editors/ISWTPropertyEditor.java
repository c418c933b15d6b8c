package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.ui.inspector.graphical.api.IGraphicalPropertyEditor;
import com.lorridor.utils.Nullable;

import org.eclipse.swt.widgets.Composite;

/**
 * Property editor built from SWT widgets inside a Composite; editors can nest under a parent
 * editor, as in the master detail editor.
 */
public interface ISWTPropertyEditor extends IGraphicalPropertyEditor<Composite> {
	/** Set parent editor (used in master detail editor) */
	void setParentEditor(ISWTPropertyEditor parentEditor);

	/** Get parent editor (may be null if there is no parent)*/
	@Nullable
	ISWTPropertyEditor getParentEditor();

	/**
	 * returns intended width of editor. However it may be shrinked in layouting if there is not
	 * enough space.
	 * If returned with is negitive, then it is expected the computed width by layout will be later available.
	 */
	int computeEditorMinWidth();

	/** Sets default width of text. */
	void setDefaultTextWidth(int defaultTextWidth);
}
