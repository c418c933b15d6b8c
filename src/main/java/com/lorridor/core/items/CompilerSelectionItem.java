/*
 * Holds a compiler name and checks it against a replaceable list of supported compilers, filled by
 * setSupportedCompilers and read back as a copy.
 */
package com.lorridor.core.items;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The choice of a compiler among the supported ones.
 */
public class CompilerSelectionItem extends InspItem {

	private final Collection<String> supportedCompilers = new ArrayList<String>();

	public CompilerSelectionItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	public Collection<String> getSupportedCompilers() {
		// A copy, so callers cannot alter the list the check reads.
		return new ArrayList<String>(supportedCompilers);
	}

	public void setSupportedCompilers(Collection<String> compilers) {
		supportedCompilers.clear();
		supportedCompilers.addAll(compilers);
	}

	@Override
	protected String getValueError(String text) {
		// An empty list accepts any text, so no list means no check.
		if (!supportedCompilers.isEmpty() && !supportedCompilers.contains(text)) {
			return "Compiler \"" + text + "\" is not supported"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
