/*
 * Feeds a small HTML fragment to HtmlStyledText and checks both the plain text it produces and the
 * style ranges laid over that text.
 */
package com.lorridor.ui.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class HtmlStyledTextTest {

	@Test
	void givesPlainTextAndStyleRanges() {
		HtmlStyledText html = new HtmlStyledText(Display.getDefault());
		html.setText("<B>Bold</B>  and\n<i>it&amp;<u>al</u></i><br/>x &lt;y&gt;<p><font color=\"#FF0000\">end</font></p>");

		// The double space collapses to one, the newline becomes a space, entities are decoded, br
		// yields one line break and p yields two.
		assertEquals("Bold and it&al\nx <y>\n\nend", html.toPlainText());
		StyleRange[] ranges = html.getStyleRanges();
		assertEquals(4, ranges.length);
		assertRange(ranges[0], 0, 4, SWT.BOLD, false);
		// "Bold and " is 9 characters, so italic "it&" spans 9 to 11, and the nested underlined
		// "al" starts at 12 with length 2.
		assertRange(ranges[1], 9, 3, SWT.ITALIC, false);
		assertRange(ranges[2], 12, 2, SWT.ITALIC, true);
		assertRange(ranges[3], 22, 3, SWT.NORMAL, false);
		// The font color becomes the foreground of the last range, which starts at 22 after "\nx
		// <y>\n\n"; ranges with no color keep a null foreground.
		assertEquals(new RGB(255, 0, 0), ranges[3].foreground.getRGB());
		assertTrue(ranges[0].foreground == null);
	}

	private static void assertRange(StyleRange range, int start, int length, int fontStyle, boolean underline) {
		assertEquals(start, range.start);
		assertEquals(length, range.length);
		assertEquals(fontStyle, range.fontStyle);
		assertEquals(underline, range.underline);
	}
}
