package com.lorridor.ui.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Images for table cells.
 */
public class UtilsImage
{
	/** Default edge of a check box image (pixels). */
	private static final int CHECKBOX_SIZE = 13;
	/** Transparent margin added around table images (pixels). */
	private static final int TABLE_BORDER = 1;

	/** Shared check box images by "checked/enabled/size"; disposed with the display. */
	private static final Map<String, Image> checkboxImages = new HashMap<String, Image>();

	private UtilsImage()
	{
	}

	/**
	 * Returns a shared image of a check box in the colors of the platform's list controls, to be
	 * drawn in table cells; the caller must not dispose it. Must be called on the UI thread.
	 * @param checked True for a check mark in the box
	 * @param enabled False for the dimmed look of a check box that cannot be changed
	 * @param size Edge of the image in pixels; 0 for the default size
	 */
	public static Image getNativLookCheckboxSharedImage(boolean checked, boolean enabled, int size)
	{
		final Display display = Display.getCurrent();
		int edge = size > 0 ? size : CHECKBOX_SIZE;
		String key = checked + "/" + enabled + "/" + edge; //$NON-NLS-1$ //$NON-NLS-2$
		Image image = checkboxImages.get(key);
		if (image != null && !image.isDisposed())
		{
			return image;
		}
		if (checkboxImages.isEmpty())
		{
			display.disposeExec(() -> {
				for (Image shared : checkboxImages.values())
				{
					shared.dispose();
				}
				checkboxImages.clear();
			});
		}
		image = new Image(display, edge, edge);
		GC gc = new GC(image);
		gc.setAntialias(SWT.ON);
		gc.setBackground(display.getSystemColor(enabled ? SWT.COLOR_LIST_BACKGROUND : SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(0, 0, edge, edge);
		gc.setForeground(display.getSystemColor(enabled ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawRectangle(0, 0, edge - 1, edge - 1);
		if (checked)
		{
			gc.setForeground(display.getSystemColor(enabled ? SWT.COLOR_LIST_FOREGROUND : SWT.COLOR_WIDGET_NORMAL_SHADOW));
			gc.setLineWidth(2);
			gc.drawPolyline(new int[] {3, edge / 2, edge / 2 - 1, edge - 4, edge - 3, 3});
		}
		gc.dispose();
		checkboxImages.put(key, image);
		return image;
	}

	/**
	 * Returns the image surrounded by a transparent margin, so that it does not touch the cell
	 * borders of a table. The given image is not changed.
	 */
	public static ImageDescriptor addBorderForTable(Image image)
	{
		ImageData source = image.getImageData();
		ImageData target = new ImageData(source.width + 2 * TABLE_BORDER, source.height + 2 * TABLE_BORDER, 24,
				new PaletteData(0xFF0000, 0xFF00, 0xFF));
		target.alphaData = new byte[target.width * target.height];
		int transparency = source.getTransparencyType();
		ImageData mask = transparency == SWT.TRANSPARENCY_MASK || transparency == SWT.TRANSPARENCY_PIXEL
				? source.getTransparencyMask() : null;
		for (int y = 0; y < source.height; y++)
		{
			for (int x = 0; x < source.width; x++)
			{
				target.setPixel(x + TABLE_BORDER, y + TABLE_BORDER, target.palette.getPixel(source.palette.getRGB(source.getPixel(x, y))));
				int alpha = mask != null ? (mask.getPixel(x, y) == 0 ? 0 : 255) : source.getAlpha(x, y);
				target.setAlpha(x + TABLE_BORDER, y + TABLE_BORDER, alpha);
			}
		}
		return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? target : null);
	}
}
