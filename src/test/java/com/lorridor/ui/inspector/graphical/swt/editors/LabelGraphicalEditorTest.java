/*
 * Checks that label editors show an item's value and follow its changes. A plain label shows the
 * value as a CLabel, a highlighted label shows it in blue, and an HTML label shows the text with
 * its tags turned into styles. A label editor given an item that is not shown as a label builds no
 * control.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.items.InspItem;
import com.lorridor.example.ExampleComponent;
import com.lorridor.ui.inspector.graphical.GuiTest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class LabelGraphicalEditorTest {

	@Test
	void labelsShowTheValueAndTheHtmlLabelFormatsIt() {
		GuiTest.run(() -> {
			Bean bean = ExampleComponent.create();
			Shell shell = GuiTest.shell();
			try {
				// The blue system color is the highlight that the plain label must not have and
				// the highlighted label must have.
				Color highlight = shell.getDisplay().getSystemColor(SWT.COLOR_BLUE);
				InspItem label = bean.findBySymbol("Label");
				CLabel plain = (CLabel) ((LabelGraphicalEditor) GuiTest.editor(shell, label)).getEditControl();
				assertEquals("Read-only text", plain.getText());
				assertNotEquals(highlight, plain.getForeground());
				// follows the item; '&' is doubled so that the label shows it instead of a mnemonic
				label.setText("Tom & Jerry");
				GuiTest.pump();
				assertEquals("Tom && Jerry", plain.getText());

				CLabel highlighted = (CLabel) ((LabelGraphicalEditor) GuiTest.editor(shell,
						bean.findBySymbol("Highlighted"))).getEditControl();
				assertEquals("Important", highlighted.getText());
				assertEquals(highlight, highlighted.getForeground());

				InspItem html = bean.findBySymbol("Html");
				// The HTML label is a read-only StyledText and does not use a CLabel.
				StyledText styled = (StyledText) ((HtmlLabelGraphicalEditor) GuiTest.editor(shell, html)).getEditControl();
				assertEquals("Bold and italic", styled.getText());
				assertTrue(!styled.getEditable());
				// In "Bold and italic", offset 0 falls in "Bold" and offset 9 is the "i" of
				// "italic", since "Bold and " has 9 characters.
				assertEquals(SWT.BOLD, styled.getStyleRangeAtOffset(0).fontStyle);
				assertEquals(SWT.ITALIC, styled.getStyleRangeAtOffset(9).fontStyle);
				html.setText("plain <u>under</u>");
				GuiTest.pump();
				assertEquals("plain under", styled.getText());
				// Only the control strips the tags; the item keeps its markup.
				assertEquals("plain <u>under</u>", html.getText());
				// "plain " has 6 characters, so offset 6 is the "u" of "under"; offset 0, in
				// untagged text, has no style range at all.
				StyleRange under = styled.getStyleRangeAtOffset(6);
				assertTrue(under.underline);
				assertEquals(null, styled.getStyleRangeAtOffset(0));

				// An item not shown as a label gets no control.
				LabelGraphicalEditor none = new LabelGraphicalEditor();
				none.setInput(bean.findBySymbol("Prefix"));
				assertEquals(null, none.createControl(shell));
				assertEquals(null, none.getEditControl());
			} finally {
				shell.dispose();
			}
		});
	}
}
