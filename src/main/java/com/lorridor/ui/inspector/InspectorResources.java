package com.lorridor.ui.inspector;

import com.lorridor.core.SharedPEImages;

import org.eclipse.swt.graphics.Image;

/**
 * Images shared by the inspector's editors.
 */
public class InspectorResources {

	private InspectorResources() {}

	/**
	 * The image with the given id from the given image set, e.g. ("shared_rt", "inspector") for
	 * the sharing-on button. The art is read from icons/&lt;set&gt;/&lt;id&gt;.gif on the class
	 * path through {@link SharedPEImages}, so missing art gives its blank (transparent) image of
	 * 16x16. Images are made once and disposed with the display.
	 */
	public static Image getSharedImage(String id, String imageSet) {
		return SharedPEImages.getPEImage(imageSet + "/" + id + ".gif"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
