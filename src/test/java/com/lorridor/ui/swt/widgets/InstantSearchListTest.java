/*
 * Drives InstantSearchList by typing into its inner text field and firing focus-out and
 * default-selection events, then checks which rows remain visible and when the committed value
 * changes.
 */
package com.lorridor.ui.swt.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class InstantSearchListTest {

	/**
	 * Collects the text of each row now in the widget's table, in display order, for comparison
	 * with the expected filter result.
	 */
	private static List<String> rows(InstantSearchList searchList) {
		List<String> rows = new ArrayList<String>();
		for (TableItem row : searchList.list.getItems()) {
			rows.add(row.getText());
		}
		return rows;
	}

	@Test
	void narrowsToTypedTextAndRefusesCustomValueUnlessAllowed() {
		Shell shell = new Shell(Display.getDefault());
		try {
			InstantSearchList searchList = new InstantSearchList(shell, SWT.BORDER);
			searchList.setItems(new String[] {"Enabled", "Disabled", "Auto"});
			searchList.setText("Auto");
			List<String> reselected = new ArrayList<String>();
			searchList.addReselectItemValueListener(event -> reselected.add(event.text));
			// Typing goes to the inner text field
			Text text = (Text)searchList.getChildren()[0];

			// "ABL" matches "Enabled" and "Disabled" regardless of case, but typing only narrows
			// the rows; the committed value stays "Auto".
			text.setText("ABL");
			assertEquals(List.of("Enabled", "Disabled"), rows(searchList));
			assertEquals("Auto", searchList.getText());

			text.setText("xyz");
			assertEquals(List.of(), rows(searchList));
			// With no match and custom values not allowed, losing focus reverts both the field and
			// the widget to the last committed "Auto".
			text.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("Auto", text.getText());
			assertEquals("Auto", searchList.getText());

			// An item typed in another case is the item; Enter on the same value is a re-selection
			text.setText("disabled");
			text.notifyListeners(SWT.DefaultSelection, new Event());
			assertEquals("Disabled", text.getText());
			assertEquals("Disabled", searchList.getText());
			// The first Enter committed "Disabled" without reporting a reselection; this second
			// Enter on the same value reaches the reselect listener once.
			text.notifyListeners(SWT.DefaultSelection, new Event());
			assertEquals(List.of("Disabled"), reselected);

			// Once custom values are allowed, the same unmatched text survives focus-out as the
			// widget's value.
			searchList.setAllowCustomValue(true);
			text.setText("xyz");
			text.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("xyz", searchList.getText());
		} finally {
			shell.dispose();
		}
	}
}
