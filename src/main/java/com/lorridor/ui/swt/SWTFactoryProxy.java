package com.lorridor.ui.swt;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Creates the project's HTML tooltips for controls and column viewers.
 */
public class SWTFactoryProxy
{
	public static final SWTFactoryProxy INSTANCE = new SWTFactoryProxy();

	private SWTFactoryProxy()
	{
	}

	/**
	 * Gives the control a tooltip showing the provider's HTML text.
	 * @return The tooltip, or null when the control is null or disposed
	 */
	public HtmlTooltip createHtmlTooltip(Control control, ITooltipProvider provider)
	{
		if (control == null || control.isDisposed())
		{
			return null;
		}
		return new HtmlTooltip(control, provider);
	}

	/**
	 * Gives the control a tooltip showing the provider's HTML text, moved by the shift from its
	 * default position.
	 * @return The tooltip, or null when the control is null or disposed
	 */
	public HtmlTooltip createHtmlTooltip(Control control, ITooltipProvider provider, Point shift)
	{
		HtmlTooltip tooltip = createHtmlTooltip(control, provider);
		if (tooltip != null)
		{
			tooltip.requestShift(shift);
		}
		return tooltip;
	}

	/**
	 * Gives the control a tooltip showing a fixed HTML text.
	 * @return The tooltip, or null when the control is null or disposed
	 */
	public HtmlTooltip createHtmlTooltip(Control control, final String text)
	{
		return createHtmlTooltip(control, () -> text);
	}

	/**
	 * Shows the tooltips of the viewer's cell label providers (getToolTipText(Object)) as HTML
	 * tooltips.
	 */
	public void enableHtmlTooltipFor(ColumnViewer viewer)
	{
		new HtmlColumnViewerToolTipSupport(viewer);
	}

	/** Column viewer tooltip support whose content is the label provider's text as HTML. */
	private static class HtmlColumnViewerToolTipSupport extends ColumnViewerToolTipSupport
	{
		HtmlColumnViewerToolTipSupport(ColumnViewer viewer)
		{
			super(viewer, ToolTip.NO_RECREATE, false);
		}

		@Override
		protected Composite createViewerToolTipContentArea(Event event, ViewerCell cell, Composite parent)
		{
			return HtmlTooltip.createHtmlArea(parent, getText(event));
		}
	}
}
