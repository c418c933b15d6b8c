/*
 * Table-driven check of PropertyEditorMapping.getPropertyEditor. Each row builds an item
 * reflectively, applies its style (or null) and compares the class of the returned editor. Further
 * cases check how display-as-label interacts with the mapping. These cover an item with no editor
 * and a read-only progress bar.
 */
package com.lorridor.ui.inspector.graphical.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridor.core.HWitems.DummyItem;
import com.lorridor.core.HWitems.PeripheralCtrl;
import com.lorridor.core.HWitems.SharedItem;
import com.lorridor.core.HWitems.SignName;
import com.lorridor.core.HWitems.WdogActionItem;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.*;
import com.lorridor.ui.inspector.graphical.GuiTest;
import com.lorridor.ui.inspector.graphical.swt.editors.*;

import org.junit.jupiter.api.Test;

class PropertyEditorMappingTest {

	/** Item class, style (or null), expected editor class. */
	private static final Object[][] CASES = {
		{CustomItem.class, null, NoGraphicalEditor.class}, {SharedItem.class, null, NoGraphicalEditor.class},
		{GlobalItem.class, null, NoGraphicalEditor.class}, {CompNameItem.class, null, NoGraphicalEditor.class},
		{DummyItem.class, null, NoGraphicalEditor.class}, {EventItem.class, null, GroupGraphicalEditor.class},
		{EventName.class, null, StringGraphicalEditor.class}, {StringItem.class, null, StringGraphicalEditor.class},
		{TimeItem.class, null, StringGraphicalEditor.class}, {DateItem.class, null, StringGraphicalEditor.class},
		{SignName.class, null, StringGraphicalEditor.class}, {CardItem.class, null, StringGraphicalEditor.class},
		{AddrItem.class, null, StringGraphicalEditor.class}, {CpuFreqItem.class, null, StringGraphicalEditor.class},
		{RealItem.class, null, StringGraphicalEditor.class}, {IntegerItem.class, null, RadixGraphicalEditor.class},
		{StringListItem.class, null, MemoGraphicEditor.class}, {TimingItem.class, null, TimingGraphicalEditor.class},
		{RunXtrnDllItem.class, null, RunXtrnDllGraficalEditor.class}, {FileItem.class, null, FileGraphicalEditor.class},
		{BtmpFileItem.class, null, FileGraphicalEditor.class}, {DirectoryItem.class, null, DirectoryGraphicalEditor.class},
		{ListItem.class, null, MasterDetailEditor.class}, {ListItemFromFile.class, null, MasterDetailEditor.class},
		{EnumItem.class, null, ComboInstantSearchGraphicEditor.class}, {PeripheralCtrl.class, null, ComboInstantSearchGraphicEditor.class},
		{VariantItem.class, null, ComboInstantSearchGraphicEditor.class}, {WdogActionItem.class, null, ComboInstantSearchGraphicEditor.class},
		{InheritedLinkItem.class, null, ComboInstantSearchGraphicEditor.class}, {InheritedItem.class, null, ComboInstantSearchGraphicEditor.class},
		{IntegerEnumItem.class, null, ComboInstantSearchGraphicEditor.class}, {CompilerSelectionItem.class, null, ComboInstantSearchGraphicEditor.class},
		{BoolItem.class, null, BoolGraphicalEditor.class}, {InitCodeItem.class, null, BoolGraphicalEditor.class},
		{MethodItem.class, null, BoolGraphicalEditor.class}, {SpeedItem.class, null, BoolGraphicalEditor.class},
		{UsedResourceItem.class, null, BoolGraphicalEditor.class}, {GroupPred.class, null, GroupGraphicalEditor.class},
		{GroupItem.class, null, GroupGraphicalEditor.class}, {BoolGroupItem.class, null, GroupGraphicalEditor.class},
		{EnumGroupItem.class, null, GroupGraphicalEditor.class},
		{StringItem.class, Types.StringItemStyle.EDITBOX, StringGraphicalEditor.class},
		{StringItem.class, Types.StringItemStyle.LABEL, LabelGraphicalEditor.class},
		{StringItem.class, Types.StringItemStyle.HIGHLIGHTED_LABEL, LabelGraphicalEditor.class},
		{StringItem.class, Types.StringItemStyle.HTML_LABEL, HtmlLabelGraphicalEditor.class},
		{StringListItem.class, Types.StringListItemStyle.MEMO, MemoGraphicEditor.class},
		{StringListItem.class, Types.StringListItemStyle.EXTERNAL_EDITOR, StringListGraphicalEditor.class},
		{IntegerItem.class, Types.IntegerItemStyle.EDITBOX, RadixGraphicalEditor.class},
		{IntegerItem.class, Types.IntegerItemStyle.EDITBOX_WITH_RADIX_BUTTON, RadixGraphicalEditor.class},
		{IntegerItem.class, Types.IntegerItemStyle.BUTTONS_ARRAY, ButtonsArrayEditor.class},
		{IntegerItem.class, Types.IntegerItemStyle.CHECK_BOX_ARRAY, CheckBoxArrayEditor.class},
		{IntegerItem.class, Types.IntegerItemStyle.EDITBOX_WITH_BUTTONS_ARRAY, EditboxWithButtonArrayEditor.class},
		{IntegerItem.class, Types.IntegerItemStyle.EDITBOX_WITH_CHECK_BOX_ARRAY, EditBoxWithCheckBoxArrayEditor.class},
		{IntegerItem.class, Types.IntegerItemStyle.PROGRESS_BAR, ProgressBarGraphicalViewer.class},
		{GroupItem.class, Types.GroupItemStyle.GROUP, GroupGraphicalEditor.class},
		{GroupItem.class, Types.GroupItemStyle.PANE, GroupGraphicalEditor.class},
		{GroupItem.class, Types.GroupItemStyle.TABLE, MasterDetailEditor.class},
		{GroupItem.class, Types.GroupItemStyle.MASTER_DETAIL_TABLE, MasterDetailEditor.class},
		{EnumItem.class, Types.EnumItemStyle.COMBO, ComboInstantSearchGraphicEditor.class},
		{EnumItem.class, Types.EnumItemStyle.DROPDOWN, DropDownGraphicEditor.class},
		{EnumItem.class, Types.EnumItemStyle.RADIO, RadioGraphicalEditor.class},
		{EnumItem.class, Types.EnumItemStyle.HORIZONTAL_RADIO, RadioGraphicalEditor.class},
		{EnumItem.class, Types.EnumItemStyle.BUTTON, ButtonEnumGraphicalEditor.class},
		{EnumItem.class, Types.EnumItemStyle.CHECKBOX, ButtonEnumGraphicalEditor.class},
	};

	@Test
	void givesEachItemClassAndStyleItsEditor() {
		GuiTest.run(() -> {
			for (Object[] c : CASES) {
				// Each row gets a fresh item, so the style set for one row can't leak into the
				// next.
				InspItem item = newItem(c[0]);
				item.setUI_Style(c[1]);
				// The message joins class and style, so a failing row names itself, e.g. "class
				// ...IntegerItem BUTTONS_ARRAY".
				assertEquals(c[2], PropertyEditorMapping.getPropertyEditor(item).getClass(), c[0] + " " + c[1]);
			}

			// Display as label replaces a mapped editor, but not the empty one.
			InspItem labelled = newItem(IntegerItem.class);
			labelled.setUI_DisplayAsLabel(Types.ItemLabelStyle.READONLY_LABEL);
			// Without the label style this IntegerItem would map to RadixGraphicalEditor, as the
			// table's null row shows.
			assertEquals(LabelGraphicalEditor.class, PropertyEditorMapping.getPropertyEditor(labelled).getClass());
			InspItem hidden = newItem(CustomItem.class);
			hidden.setUI_DisplayAsLabel(Types.ItemLabelStyle.READONLY_LABEL);
			assertEquals(NoGraphicalEditor.class, PropertyEditorMapping.getPropertyEditor(hidden).getClass());

			// A read-only progress bar stays the viewer even when displayed as a label.
			InspItem progress = newItem(IntegerItem.class);
			progress.setUI_Style(Types.IntegerItemStyle.PROGRESS_BAR);
			progress.setReadOnly(true);
			progress.setUI_DisplayAsLabel(Types.ItemLabelStyle.READONLY_LABEL);
			assertEquals(ProgressBarGraphicalViewer.class, PropertyEditorMapping.getPropertyEditor(progress).getClass());
		});
	}

	/**
	 * Takes Object because it reads straight from an Object[] row. Every class in the table needs
	 * a public (String, String) constructor. A reflection failure is rethrown as an unchecked
	 * AssertionError carrying the cause, so it can leave the lambda and fail the test.
	 */
	private static InspItem newItem(Object itemClass) {
		try {
			return (InspItem) ((Class<?>) itemClass).getConstructor(String.class, String.class).newInstance("SYM", "Name");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
