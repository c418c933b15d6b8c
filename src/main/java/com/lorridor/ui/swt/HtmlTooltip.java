package com.lorridor.ui.swt;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Tooltip of a control that shows the simple HTML text of an {@link ITooltipProvider}, formatted
 * through {@link HtmlStyledText}. No tooltip shows while the provider gives null or an empty text.
 * Created by {@link SWTFactoryProxy}.
 */
public class HtmlTooltip extends ToolTip
{
	/** Texts wider than this (pixels) wrap. */
	private static final int MAX_WIDTH = 450;

	private final ITooltipProvider provider;
	/** Text asked from the provider for the tooltip being created. */
	private String text;

	HtmlTooltip(Control control, ITooltipProvider provider)
	{
		super(control);
		this.provider = provider;
	}

	/**
	 * Moves the tooltip by the given offset from its default position (below-right of the cursor).
	 */
	public void requestShift(Point shift)
	{
		setShift(shift);
	}

	@Override
	protected Object getToolTipArea(Event event)
	{
		// A position-dependent text makes each text its own area, so moving to another tab
		// replaces the tooltip
		if (provider instanceof ITooltipProvider2)
		{
			return String.valueOf(((ITooltipProvider2)provider).getToolTipText(event));
		}
		return super.getToolTipArea(event);
	}

	@Override
	protected boolean shouldCreateToolTip(Event event)
	{
		text = provider instanceof ITooltipProvider2 ? ((ITooltipProvider2)provider).getToolTipText(event)
				: provider.getToolTipText();
		return text != null && !text.isEmpty() && super.shouldCreateToolTip(event);
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent)
	{
		return createHtmlArea(parent, text);
	}

	/**
	 * Builds the content of an HTML tooltip: a read-only StyledText in tooltip colors, wrapped at
	 * {@link #MAX_WIDTH}.
	 */
	static Composite createHtmlArea(Composite parent, String html)
	{
		Color background = parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
		Composite area = new Composite(parent, SWT.NONE);
		area.setBackground(background);
		GridLayoutFactory.fillDefaults().margins(4, 3).applyTo(area);
		StyledText styledText = new StyledText(area, SWT.READ_ONLY | SWT.MULTI);
		styledText.setBackground(background);
		styledText.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		styledText.setCaret(null);
		HtmlStyledText htmlText = new HtmlStyledText(parent.getDisplay());
		htmlText.setText(html != null ? html : ""); //$NON-NLS-1$
		styledText.setText(htmlText.toPlainText());
		styledText.setStyleRanges(htmlText.getStyleRanges());
		int width = styledText.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		if (width > MAX_WIDTH)
		{
			styledText.setWordWrap(true);
			width = MAX_WIDTH;
		}
		GridDataFactory.fillDefaults().hint(width, SWT.DEFAULT).applyTo(styledText);
		return area;
	}
}
