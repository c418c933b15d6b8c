package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.lorridor.core.Comp;
import com.lorridor.core.items.RealItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.ui.inspector.graphical.preferences.EditorsColorPreferences;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class StringGraphicalEditorTest {

	@Test
	void writesTypedTextAndShowsTheItemsError() {
		Display display = Display.getDefault();
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			Comp comp = new Comp("Comp");
			RealItem item = new RealItem("Freq", "Frequency");
			item.setRange(0, 10);
			item.setText("1");
			comp.getProperties().addItem(item);
			Shell shell = new Shell(display);
			shell.setLayout(new GridLayout(SWTRenderer.getLayoutTotalColumnCount(), false));
			SWTRenderer renderer = new SWTRenderer();
			try {
				StringGraphicalEditor editor = (StringGraphicalEditor) renderer.createEditor(shell, item,
						new PropertyProvider(comp.getProperties()), null, null);
				Text text = (Text) editor.getEditControl();
				assertEquals("1", text.getText());

				type(text, "2.5");
				assertEquals("2.5", item.getText());
				assertEquals(IStatus.OK, editor.propertyStatusProvider.getValidationStatus().getValue().getSeverity());
				assertNotEquals(EditorsColorPreferences.getErrorBgRGB(), text.getBackground().getRGB());

				type(text, "abc");
				assertEquals("abc", item.getText());
				IStatus status = (IStatus) editor.propertyStatusProvider.getValidationStatus().getValue();
				assertEquals(IStatus.ERROR, status.getSeverity());
				assertEquals(item.getErrorText(), status.getMessage());
				assertEquals(EditorsColorPreferences.getErrorBgRGB(), text.getBackground().getRGB());
			} finally {
				// Widgets first, then the editors, as the inspector panel does.
				shell.dispose();
				renderer.dispose();
			}
		});
	}

	/** Types the text and presses Enter, then lets the pending notifications run. */
	private static void type(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
		while (text.getDisplay().readAndDispatch()) {
			// run pending UI work
		}
	}
}
