package com.lorridor.ui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Finds a shell to parent dialogs and message boxes when the caller has none at hand.
 */
public class ShellProvider
{
	private ShellProvider()
	{
	}

	/**
	 * Returns the active shell of the display, else its first visible top-level shell that is not
	 * a popup (tooltips and drop-down lists are ON_TOP shells), else any of its shells, else a new
	 * hidden shell. Never null. Must be called on the display's thread.
	 */
	public static Shell getAnyShellParent(Display display)
	{
		Shell active = display.getActiveShell();
		if (active != null && !active.isDisposed())
		{
			return active;
		}
		Shell[] shells = display.getShells();
		for (Shell shell : shells)
		{
			if (!shell.isDisposed() && shell.isVisible() && (shell.getStyle() & SWT.ON_TOP) == 0)
			{
				return shell;
			}
		}
		for (Shell shell : shells)
		{
			if (!shell.isDisposed())
			{
				return shell;
			}
		}
		return new Shell(display);
	}
}
