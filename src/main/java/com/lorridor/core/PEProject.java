package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;

/**
 * The project of a component. Its frozen flag is set through {@link Comp#setCodeGenerationFrozen(boolean)}
 * so that the component notifies its listeners.
 */
public class PEProject implements IPEProject {

	private volatile boolean codeGenerationFrozen;

	@Override
	public boolean isCodeGenerationFrozen() {
		return codeGenerationFrozen;
	}

	void setCodeGenerationFrozen(boolean frozen) {
		codeGenerationFrozen = frozen;
	}
}
