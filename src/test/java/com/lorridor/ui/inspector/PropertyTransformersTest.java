/*
 * Checks that the property view made for a string list item writes an array of lines into the item
 * as newline-joined text, and reads the item's text back as an array.
 */
package com.lorridor.ui.inspector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridor.core.InspList;
import com.lorridor.core.items.StringListItem;

import org.junit.jupiter.api.Test;

class PropertyTransformersTest {

	@Test
	void viewWritesToItsItem() {
		StringListItem item = new StringListItem("Lines", "Lines");
		InspList list = new InspList(null);
		list.addItem(item);
		IPropertyView view = PropertyTransformers.getPropertyTransformer(item.getList()).transformOneProperty(null, item, 0);

		view.setExtraValue(new String[] { "a", "b" });
		assertEquals("a\nb", item.getText());
		assertArrayEquals(new String[] { "a", "b" }, (String[]) view.getExtraValue());
		// A text change on the item shows at once in the view's value.
		item.setText("c");
		assertArrayEquals(new String[] { "c" }, (String[]) view.getExtraValue());
	}
}
