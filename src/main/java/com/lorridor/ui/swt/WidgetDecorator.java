package com.lorridor.ui.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Paints decoration lines on the sides of a composite (e.g. a frame open at the top under a
 * group header). The lines are drawn inside the client area between the top and bottom margins;
 * the default is a 1 pixel line in the widget shadow color.
 */
public class WidgetDecorator implements PaintListener
{
	/** Side flags of the constructor; combine them with '|' (e.g. 14 = right, bottom and left). */
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 4;
	public static final int LEFT = 8;

	private final Composite composite;
	private final int sides;
	private int lineWidth = 1;
	private int marginTop;
	private int marginBottom;
	private Color foreground;

	/**
	 * Starts decorating the composite.
	 * @param composite Composite to paint on
	 * @param sides Sides to draw: {@link #TOP}, {@link #RIGHT}, {@link #BOTTOM}, {@link #LEFT} combined
	 */
	public WidgetDecorator(Composite composite, int sides)
	{
		this.composite = composite;
		this.sides = sides;
		composite.addPaintListener(this);
		// Lines sit on the edges, so a resize must repaint them all
		composite.addListener(SWT.Resize, event -> composite.redraw());
	}

	@Override
	public void paintControl(PaintEvent e)
	{
		Rectangle area = composite.getClientArea();
		int half = lineWidth / 2;
		int left = area.x + half;
		int right = area.x + area.width - 1 - (lineWidth - 1 - half);
		int top = area.y + marginTop + half;
		int bottom = area.y + area.height - 1 - marginBottom - (lineWidth - 1 - half);
		if (right < left || bottom < top)
		{
			return;
		}
		GC gc = e.gc;
		gc.setForeground(foreground != null ? foreground : composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.setLineWidth(lineWidth);
		if ((sides & TOP) != 0)
		{
			gc.drawLine(left, top, right, top);
		}
		if ((sides & BOTTOM) != 0)
		{
			gc.drawLine(left, bottom, right, bottom);
		}
		if ((sides & LEFT) != 0)
		{
			gc.drawLine(left, top, left, bottom);
		}
		if ((sides & RIGHT) != 0)
		{
			gc.drawLine(right, top, right, bottom);
		}
	}

	public void setLineWidth(int lineWidth)
	{
		this.lineWidth = lineWidth;
		composite.redraw();
	}

	/**
	 * Space left empty above the lines (pixels). Unlike the other setters it does not redraw, so a
	 * subclass can set it while painting.
	 */
	public void setMarginTop(int marginTop)
	{
		this.marginTop = marginTop;
	}

	/** Space left empty below the lines (pixels). */
	public void setMarginBottom(int marginBottom)
	{
		this.marginBottom = marginBottom;
		composite.redraw();
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
		composite.redraw();
	}
}
