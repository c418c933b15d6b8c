package com.lorridor.core.items;

/**
 * A file path.
 */
public class FileItem extends StringPred {

	/** File name filter of the file dialog, e.g. "*.c". */
	public String filter = "*.*"; //$NON-NLS-1$

	public FileItem(String symbol, String itemName) {
		super(symbol, itemName);
	}
}
