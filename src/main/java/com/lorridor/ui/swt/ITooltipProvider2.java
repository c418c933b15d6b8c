package com.lorridor.ui.swt;

import org.eclipse.swt.widgets.Event;

/**
 * Tooltip provider whose text depends on the mouse position (e.g. the tab under the cursor).
 * An HTML tooltip asks {@link #getToolTipText(Event)} instead of {@link #getToolTipText()} and
 * shows a new tooltip when the text under the cursor changes.
 */
public interface ITooltipProvider2 extends ITooltipProvider
{
	/**
	 * @param event Mouse event on the control; x and y are relative to the control
	 * @return Tooltip text in simple HTML for that position; null or empty for no tooltip
	 */
	String getToolTipText(Event event);
}
