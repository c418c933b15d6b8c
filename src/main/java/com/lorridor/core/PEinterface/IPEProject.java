package com.lorridor.core.PEinterface;

/**
 * The project a component belongs to.
 */
public interface IPEProject {

	/**
	 * @return true when the generated code is frozen, so the configuration must not be edited
	 */
	boolean isCodeGenerationFrozen();
}
