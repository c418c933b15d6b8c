package com.lorridor.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Images shared by the inspector, loaded once from the "icons" folder of the class path. An image
 * that is not shipped is replaced by a blank placeholder of 16x16 pixels, so callers never get
 * null. The images live as long as the display.
 */
public class SharedPEImages {

	private static final int PLACEHOLDER_SIZE = 16;

	private static final Map<String, Image> images = new HashMap<String, Image>();

	private SharedPEImages() {
	}

	/**
	 * @param name image path below "icons", e.g. "decorators/error.gif"
	 * @return the cached image
	 */
	public static synchronized Image getPEImage(String name) {
		Image image = images.get(name);
		if (image == null || image.isDisposed()) {
			Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			image = load(display, name);
			if (image == null) {
				image = createPlaceholder(display);
			}
			display.disposeExec(image::dispose);
			images.put(name, image);
		}
		return image;
	}

	private static Image load(Display display, String name) {
		try (InputStream stream = SharedPEImages.class.getResourceAsStream("/icons/" + name)) { //$NON-NLS-1$
			return stream == null ? null : new Image(display, new ImageData(stream));
		} catch (IOException | SWTException e) {
			return null;
		}
	}

	private static Image createPlaceholder(Display display) {
		ImageData data = new ImageData(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, 1,
				new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		data.transparentPixel = 0;
		return new Image(display, data);
	}
}
