package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridor.core.Bean;
import com.lorridor.core.items.FileItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.properties.constraints.PropertyConstraintFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The native file chooser blocks, so a timer reaches it through SWT's GTK 3 bindings: it reads the
 * chooser's current filter (the first mask the editor passed) and answers the dialog.
 */
class FileGraphicalEditorTest {

	@Test
	void typedAndChosenPathsBecomeTheValueAndTheDialogGetsTheMasks() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				FileItem file = (FileItem) bean.findBySymbol("File");
				FileGraphicalEditor fileEditor = (FileGraphicalEditor) GuiTest.editor(shell, file);
				GuiTest.type((Text) fileEditor.getEditControl(), "src/timer.c");
				assertEquals("src/timer.c", file.getText());

				// The item's filter is offered first; cancelling keeps the value.
				assertEquals("*.c;*.h", pressDialogButton(fileEditor, null));
				assertEquals("src/timer.c", file.getText());
				// Without an item filter the masks of the file constraints are offered; the chosen
				// file becomes the value.
				file.filter = "";
				fileEditor.setFilters(new PropertyConstraintFile[] {new PropertyConstraintFile("*.s", "*.asm")});
				String chosen = tempFile();
				assertEquals("*.s", pressDialogButton(fileEditor, chosen));
				assertEquals(chosen, file.getText());

				InspItem bitmap = bean.findBySymbol("Bitmap");
				GuiTest.type((Text) ((FileGraphicalEditor) GuiTest.editor(shell, bitmap)).getEditControl(), "img/splash.bmp");
				assertEquals("img/splash.bmp", bitmap.getText());

				InspItem folder = bean.findBySymbol("Folder");
				DirectoryGraphicalEditor folderEditor = (DirectoryGraphicalEditor) GuiTest.editor(shell, folder);
				GuiTest.type((Text) folderEditor.getEditControl(), "out/debug");
				assertEquals("out/debug", folder.getText());
				String dir = new File(chosen).getParent();
				pressDialogButton(folderEditor, dir);
				assertEquals(dir, folder.getText());
			} finally {
				shell.dispose();
			}
		});
	}

	private static String tempFile() {
		try {
			File file = File.createTempFile("FileGraphicalEditorTest", ".s");
			file.deleteOnExit();
			return file.getAbsolutePath();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Presses the editor's "..." button; once the native chooser shows, reads its current filter and
	 * chooses the path, or cancels for null. Returns the filter's name (null for a folder chooser).
	 */
	private static String pressDialogButton(StringGraphicalEditor editor, String path) {
		Button button = GuiTest.find(((Text) editor.getEditControl()).getParent(), Button.class).get(0);
		String[] filter = new String[1];
		Display display = button.getDisplay();
		Runnable[] close = new Runnable[1];
		close[0] = () -> {
			long dialog = findChooserDialog();
			if (dialog == 0) {
				display.timerExec(100, close[0]);
				return;
			}
			long current = GTK.gtk_file_chooser_get_filter(dialog);
			filter[0] = (current == 0) ? null : string(GTK.gtk_file_filter_get_name(current));
			if (path == null) {
				OS.g_signal_emit_by_name(dialog, "response\0".getBytes(), -6); // GTK_RESPONSE_CANCEL
			} else {
				GTK3.gtk_file_chooser_set_uri(dialog, (new File(path).toPath().toUri() + "\0").getBytes());
				display.timerExec(500, () -> OS.g_signal_emit_by_name(dialog, "response\0".getBytes(), -3)); // ACCEPT
			}
		};
		display.timerExec(300, close[0]);
		GuiTest.click(button, false);
		return filter[0];
	}

	/** The shown GtkFileChooserDialog, or 0. */
	private static long findChooserDialog() {
		long list = GTK.gtk_window_list_toplevels();
		long found = 0;
		for (long l = list; l != 0 && found == 0; l = OS.g_list_next(l)) {
			long window = OS.g_list_data(l);
			if ("GtkFileChooserDialog".equals(string(OS.G_OBJECT_TYPE_NAME(window))) && GTK.gtk_widget_get_visible(window)) {
				found = window;
			}
		}
		OS.g_list_free(list);
		return found;
	}

	private static String string(long pointer) {
		if (pointer == 0) {
			return null;
		}
		byte[] bytes = new byte[C.strlen(pointer)];
		C.memmove(bytes, pointer, bytes.length);
		return new String(bytes);
	}
}
