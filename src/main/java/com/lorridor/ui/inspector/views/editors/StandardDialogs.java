package com.lorridor.ui.inspector.views.editors;

import com.lorridor.utils.text.UtilsText;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * File and directory dialogs of the property editors.
 */
public class StandardDialogs {

	private StandardDialogs() {}

	/**
	 * Lets the user pick a file. The dialog starts at the current path, a relative one taken from
	 * the project's folder; with no current path it starts in the project's folder.
	 *
	 * @param path the current value, may be empty
	 * @param masks the offered filters, e.g. {"*.c", "*.*"}
	 * @param project the property's project, or null
	 * @return the absolute path of the chosen file, or null when cancelled
	 */
	public static String browseForFile(Shell shell, String path, String[] masks, IProject project) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterExtensions(masks);
		File folder = (project != null && project.getLocation() != null) ? project.getLocation().toFile() : null;
		if (!UtilsText.isEmpty(path)) {
			File file = new File(path);
			if (!file.isAbsolute() && folder != null) {
				file = new File(folder, path);
			}
			folder = file.getParentFile();
			dialog.setFileName(file.getName());
		}
		if (folder != null) {
			dialog.setFilterPath(folder.getPath());
		}
		return dialog.open();
	}

	/**
	 * Lets the user pick a directory, starting at the current path.
	 *
	 * @param path the current value, may be empty
	 * @return the chosen directory, or null when cancelled
	 */
	public static String browseForDirectory(Shell shell, String path) {
		DirectoryDialog dialog = new DirectoryDialog(shell);
		if (!UtilsText.isEmpty(path)) {
			dialog.setFilterPath(path);
		}
		return dialog.open();
	}
}
