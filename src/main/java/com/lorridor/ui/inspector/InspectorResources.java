package com.lorridor.ui.inspector;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Images shared by the inspector's editors, kept in the plug-in's image registry.
 */
public class InspectorResources {

	/** Width and height of the placeholder for missing art. */
	private static final int PLACEHOLDER_SIZE = 16;

	private InspectorResources() {}

	/**
	 * The image with the given id from the given image set, e.g. ("shared_rt", "inspector") for
	 * the sharing-on button. The art is read from icons/&lt;set&gt;/&lt;id&gt;.gif on the class
	 * path; missing art gives a blank (transparent) image of 16x16. Images are made once, on the
	 * UI thread, and disposed with the display.
	 */
	public static Image getSharedImage(String id, String imageSet) {
		ImageRegistry registry = InspectorActivator.getDefault().getImageRegistry();
		String key = imageSet + "/" + id; //$NON-NLS-1$
		Image image = registry.get(key);
		if (image == null) {
			URL art = InspectorResources.class.getResource("/icons/" + key + ".gif"); //$NON-NLS-1$ //$NON-NLS-2$
			if (art != null) {
				registry.put(key, ImageDescriptor.createFromURL(art));
			} else {
				registry.put(key, createPlaceholder());
			}
			image = registry.get(key);
		}
		return image;
	}

	private static Image createPlaceholder() {
		ImageData data = new ImageData(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, 1,
				new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		// every pixel is 0, the transparent one
		data.transparentPixel = 0;
		return new Image(Display.getCurrent(), data);
	}
}
