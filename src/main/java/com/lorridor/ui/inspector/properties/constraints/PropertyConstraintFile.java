package com.lorridor.ui.inspector.properties.constraints;

/**
 * Limits a file property to files matching masks, e.g. "*.c"; file dialogs offer the masks.
 */
public class PropertyConstraintFile extends PropertyConstraint {
	private final String[] fileMask;

	public PropertyConstraintFile(String... fileMask) {
		this.fileMask = fileMask;
	}

	/**
	 * The masks; never null.
	 */
	public String[] getFileMask() {
		return fileMask;
	}
}
