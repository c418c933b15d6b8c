/*
 * Checks that bool-like items of the example are edited through a check box in both directions.
 * Clicking writes "true" or "false" into the item, and setting the text updates the check. An item
 * with two named values maps checked to the last value added.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.items.BoolItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class BoolGraphicalEditorTest {

	@Test
	void checkBoxSetsAndFollowsBoolMethodInitCodeSpeedAndUsedResourceItems() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				// A bool, a method, an init-code, a speed and a used-resource item of the example
				for (String symbol : new String[] { "Enable", "Disable", "Init", "HighSpeed", "UsesDma" }) {
					BoolItem item = (BoolItem) bean.findBySymbol(symbol);
					Button check = (Button) GuiTest.editor(shell, item).getEditControl();
					assertTrue((check.getStyle() & SWT.CHECK) != 0, symbol);
					boolean value = item.getBoolValue();
					// The check starts from the item's boolean value, whatever it is in the
					// example.
					assertEquals(value, check.getSelection(), symbol);

					// Clicking the opposite state must write it as "true" or "false".
					GuiTest.click(check, !value);
					assertEquals(String.valueOf(!value), item.getText(), symbol);

					// Writing the original value back must update the check once events are
					// pumped.
					item.setText(String.valueOf(value));
					GuiTest.pump();
					assertEquals(value, check.getSelection(), symbol);
				}

				// Values whose last one is the logical true: checked means that last value.
				BoolItem switched = (BoolItem) bean.findBySymbol("Enable");
				switched.addDropDownValue("Off", "Off");
				switched.addDropDownValue("On", "On");
				switched.setText("On");
				Button check = (Button) GuiTest.editor(shell, switched).getEditControl();
				// With "Off" then "On" added and the text "On", the box is checked; unchecking
				// writes "Off", the other value.
				assertTrue(check.getSelection());
				GuiTest.click(check, false);
				assertEquals("Off", switched.getText());
			} finally {
				shell.dispose();
			}
		});
	}
}
