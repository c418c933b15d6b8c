package com.lorridor.ui.inspector.graphical.swt.editors.masterdetail;

/**
 * Tells the column label providers of a table whether its cells are edited in place.
 */
public interface IEditingSupportEnabledInfoProvider {
	/**
	 * @return True if the cells of the table are edited in the table itself
	 */
	boolean isEditingSupportEnabled();

	/**
	 * @return The control that receives the in-table edits
	 */
	Object getEditControl();
}
