package com.lorridor.ui.swt;

/**
 * Gives the text of an HTML tooltip (see {@link SWTFactoryProxy#createHtmlTooltip(org.eclipse.swt.widgets.Control, ITooltipProvider)}).
 * The text is asked for each time the tooltip is about to show.
 */
public interface ITooltipProvider
{
	/**
	 * @return Tooltip text in simple HTML (see {@link HtmlStyledText}); null or empty for no tooltip
	 */
	String getToolTipText();
}
