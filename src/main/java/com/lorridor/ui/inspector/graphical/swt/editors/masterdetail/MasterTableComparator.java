package com.lorridor.ui.inspector.graphical.swt.editors.masterdetail;

import com.lorridor.core.items.InspItem;
import com.lorridor.utils.NonNull;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Comparator to be used with table.
 * 
 *
 */
public class MasterTableComparator extends ViewerComparator {
	
	@NonNull
	private static final String KEY_LOCKED_VALUE = "lockedValue"; //$NON-NLS-1$
	
	/**
	 * Label provider to provide corresponding label for column.
	 */
	ColumnLabelProvider labelProvider = null;
	
	/**
	 * Direction of sorting UP/DOWN
	 */
	private int direction = SWT.UP;
	
	/**
	 * Type of comparation
	 * 
	 */
	public enum CompareType {
		/**
		 * Number comparation
		 */
		NUMBER, 
		/**
		 * String comparation
		 */
		STRING
	}
	
	/**
	 * Type of comparation to be used.
	 */
	private CompareType compareAs = CompareType.STRING;
	
	/**
	 * Whether labels stored at lock time are used instead of current ones.
	 */
	private boolean locked = false;
	
	/**
	 * Getter of the label provider.
	 * @return Provides a corresponding label for the column representation.
	 */
	public ColumnLabelProvider getLabelProvider() {
		return labelProvider;
	}
	
	/**
	 * Sets the label provider.
	 * 
	 * @param labelProvider Provides a corresponding label for the column representation.
	 */
	public void setLabelProvider(ColumnLabelProvider labelProvider) {
		// Labels stored for another column do not apply to this one, so a new column ends the lock.
		locked &= labelProvider == this.labelProvider;
		this.labelProvider = labelProvider;
	}
	
	/**
	 * The locked/unlocked status determines whether the information is updated
	 * during sorting or what is calculated on lock time is used.
	 * 
	 * <br><br> {@inheritDoc}
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		String name1 = getLockedLabel(e1, viewer);
		String name2 = getLockedLabel(e2, viewer);

		int result = 0;
		
		switch (compareAs) {
			case NUMBER: {
				try {
					// Both labels must parse as int, otherwise the pair is compared as text. E.g.
					// "10" vs "9" gives 1, while "10" vs "n/a" uses the collator.
					result = Integer.compare(Integer.parseInt(name1), Integer.parseInt(name2));
				}
				catch (NumberFormatException e) {
					result = getComparator().compare(name1, name2);
				}
				break;
			}
			case STRING: {
				/*
				 * Comparison according to the viewer comparator's collator.
				 */
				result = getComparator().compare(name1, name2);
				break;
			}
			default:
				break;
		}
		
		// Descending order just negates the result, so equal labels stay equal.
		if (direction == SWT.DOWN) {
			result = -result;
		}
		
		return result;
	}
	
	/**
	 * The locked/unlocked status determines whether the information is updated
	 * during sorting or what is calculated on lock time is used.
	 * 
	 * @param element the element
	 * @param viewer the viewer that contains the element
	 * @return column label for certain element
	 */
	private String getLockedLabel(Object element, Viewer viewer) {
		String label = getColumnLabel(element);
		if (element instanceof InspItem) {
			InspItem item = (InspItem)element;
			// Items with the same symbol share one stored label.
			Object data = viewer.getData(KEY_LOCKED_VALUE + item.getSymbol());
			// When unlocked, each comparison records the current label in the viewer's data. When
			// locked, those records are used so rows keep their order while values change; with no
			// record, the current label is used.
			if (isLocked()) {
				if (data instanceof String) {
					label = (String)data;
				}
				
			} else {
				viewer.setData(KEY_LOCKED_VALUE + item.getSymbol(), label);
			}
		}
		
		return label;
	}
	
	/**
	 * 
	 * @param element the element
	 * @return column's label
	 */
	private String getColumnLabel(Object element) {
		// Without a label provider, elements are sorted by their toString text.
		if (labelProvider == null) {
			/*
			 * If we didn't have corresponding labelProvider we can only use its representation.
			 */
			return element.toString();
		}
		else {
			return labelProvider.getText(element);
		}
	}
	
	/**
	 * Sets the sorting direction, {@link SWT#UP} or {@link SWT#DOWN}.
	 * 
	 * @param direction a new direction
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	/**
	 * It lets you set sorting type - as number or string.
	 * 
	 * @param sortAs sorting type 
	 */
	public void setCompareType(CompareType sortAs) {
		this.compareAs = sortAs;
	}
	
	
	/**
	 * Sets whether labels stored at lock time are used for sorting.
	 * 
	 * @param value new locked status
	 */
	public void setLocked(boolean value) {
		this.locked = value;
	}
	
	/**
	 * 
	 * @return locked status
	 */
	public boolean isLocked() {
		return locked;
	}

}
