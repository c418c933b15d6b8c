package com.lorridor.core.types;

/**
 * A drop-down value with a status: 0 is ok, any other value marks a value that should not be chosen.
 */
public interface IInspectorDropDownValueAndStatus extends IInspectorDropDownValue {

	/** @return 0 when the value is ok */
	int getStatus();

	/** @return why the value is not ok, or null */
	String getErrorMessage();
}
