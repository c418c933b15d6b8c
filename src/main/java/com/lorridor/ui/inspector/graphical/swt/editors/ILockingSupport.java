package com.lorridor.ui.inspector.graphical.swt.editors;

import org.eclipse.jface.viewers.ViewerColumn;

/**
 * Lets in-table editing keep the row order while a value of the sort column is changed.
 */
public interface ILockingSupport {
	/**
	 * Called before a value in the column is written. Sorting stays locked when the column is the
	 * current sort column, so the edited row does not jump away.
	 * @param column The column being edited
	 */
	void lockSortingColumn(ViewerColumn column);
}
