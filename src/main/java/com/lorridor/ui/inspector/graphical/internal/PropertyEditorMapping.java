/*
 * Picks and creates the SWT editor widget class that shows one inspector item. Lookup order is a
 * custom editor registered under the item's editor id, then the item's UI style value in the style
 * table, then the item's exact runtime class in the type table. getPropertyEditor then applies two
 * overrides: a read-only item with progress-bar style always gets the progress-bar viewer, and
 * otherwise an item set to display as label turns any real editor into a label. Both tables are
 * filled once in the static initializer and are only read afterwards.
 */
package com.lorridor.ui.inspector.graphical.internal;

import com.lorridor.core.HWitems.DummyItem;
import com.lorridor.core.HWitems.PeripheralCtrl;
import com.lorridor.core.HWitems.SharedItem;
import com.lorridor.core.HWitems.SignName;
import com.lorridor.core.HWitems.WdogActionItem;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.AddrItem;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.BtmpFileItem;
import com.lorridor.core.items.CardItem;
import com.lorridor.core.items.CompNameItem;
import com.lorridor.core.items.CompilerSelectionItem;
import com.lorridor.core.items.CpuFreqItem;
import com.lorridor.core.items.CustomItem;
import com.lorridor.core.items.DateItem;
import com.lorridor.core.items.DirectoryItem;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.EventName;
import com.lorridor.core.items.FileItem;
import com.lorridor.core.items.GlobalItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InitCodeItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerEnumItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.ListItemFromFile;
import com.lorridor.core.items.MethodItem;
import com.lorridor.core.items.RealItem;
import com.lorridor.core.items.RunXtrnDllItem;
import com.lorridor.core.items.SpeedItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.core.items.TimeItem;
import com.lorridor.core.items.TimingItem;
import com.lorridor.core.items.UsedResourceItem;
import com.lorridor.core.items.VariantItem;
import com.lorridor.debug.Logging;
import com.lorridor.ui.inspector.graphical.GraphicalInspectorActivator;
import com.lorridor.ui.inspector.graphical.swt.editors.BoolGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.ButtonEnumGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.ButtonsArrayEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.CheckBoxArrayEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.ComboInstantSearchGraphicEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.DirectoryGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.DropDownGraphicEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.EditBoxWithCheckBoxArrayEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.EditboxWithButtonArrayEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.FileGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.GroupGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.HtmlLabelGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.ISWTPropertyEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.LabelGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.LegacyInspectorGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.MasterDetailEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.MemoGraphicEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.NoGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.ProgressBarGraphicalViewer;
import com.lorridor.ui.inspector.graphical.swt.editors.RadioGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.RadixGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.RunXtrnDllGraficalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.StringGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.StringListGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.TimingGraphicalEditor;
import com.lorridor.ui.inspector.ui.IInspectorPropertyApplyRestore;
import com.lorridor.ui.inspector.views.geditors.CustomPropertyEditorExtension;
import com.lorridor.ui.inspector.views.geditors.GraphicalPropertyEditorDescr;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.Hashtable;

public class PropertyEditorMapping {
	// Mapping between InspItem type and Graphical Editor
	private static Hashtable<Class<? extends InspItem>, Class<? extends ISWTPropertyEditor>> propertyMappingTable = new Hashtable<Class<? extends InspItem>, Class<? extends ISWTPropertyEditor>>();
	/**
	 * Keys are style constants taken from several style groups (string, string list, integer,
	 * group, enum), so entries from different groups share this one table and are told apart only
	 * by the constant objects themselves.
	 */
	private static Hashtable<Object, Class<? extends ISWTPropertyEditor>> styleMappingTable = new Hashtable<Object, Class<? extends ISWTPropertyEditor>>();
	

	
	static {
		/********* NO EDITOR *******************************************************/
		propertyMappingTable.put(CustomItem.class, NoGraphicalEditor.class);
		// Types mapped to NoGraphicalEditor get an empty editor, and getPropertyEditor leaves them
		// empty even when the item is set to display as label.
		propertyMappingTable.put(SharedItem.class, NoGraphicalEditor.class);
		propertyMappingTable.put(GlobalItem.class, NoGraphicalEditor.class);
		propertyMappingTable.put(CompNameItem.class, NoGraphicalEditor.class);
		propertyMappingTable.put(DummyItem.class, NoGraphicalEditor.class);
		
		/********* TEXT_EDITOR **************************************************/
		propertyMappingTable.put(EventName.class, StringGraphicalEditor.class);
		propertyMappingTable.put(StringItem.class, StringGraphicalEditor.class);
		propertyMappingTable.put(TimeItem.class, StringGraphicalEditor.class);
		propertyMappingTable.put(DateItem.class, StringGraphicalEditor.class);
		propertyMappingTable.put(SignName.class, StringGraphicalEditor.class);
		// IntegerItem is the only numeric type here that gets the radix editor; cardinal, address,
		// CPU frequency and real items fall back to the plain string editor.
		propertyMappingTable.put(IntegerItem.class, RadixGraphicalEditor.class);
		propertyMappingTable.put(CardItem.class, StringGraphicalEditor.class);
		propertyMappingTable.put(AddrItem.class, StringGraphicalEditor.class);
		propertyMappingTable.put(CpuFreqItem.class,
				StringGraphicalEditor.class);
		propertyMappingTable.put(RealItem.class, StringGraphicalEditor.class);

		/********* MEMO *******************************************************/
		propertyMappingTable.put(StringListItem.class, MemoGraphicEditor.class);

		/********* TIMING *****************************************************/
		propertyMappingTable
				.put(TimingItem.class, TimingGraphicalEditor.class);

		/********* RUN_XTRN_DLL_EDITOR ****************************************/
		propertyMappingTable.put(RunXtrnDllItem.class,
				RunXtrnDllGraficalEditor.class);

		/********* FILE_EDITOR ************************************************/
		propertyMappingTable.put(FileItem.class, FileGraphicalEditor.class);
		propertyMappingTable
				.put(BtmpFileItem.class, FileGraphicalEditor.class);

		/********* DIRECTORY_EDITOR *******************************************/
		propertyMappingTable.put(DirectoryItem.class,
				DirectoryGraphicalEditor.class);

		/********* MASTER_DETAIL_EDITOR **************************************/
		propertyMappingTable.put(ListItemFromFile.class,
				MasterDetailEditor.class);
		// Both list types are registered separately because the type lookup matches the exact
		// runtime class and does not walk superclasses.
		propertyMappingTable.put(ListItem.class, MasterDetailEditor.class);

		/********* COMBO_DISPLAY_SEARCH ****************************************/
		propertyMappingTable.put(EnumItem.class,
				ComboInstantSearchGraphicEditor.class);
		propertyMappingTable.put(PeripheralCtrl.class,
				ComboInstantSearchGraphicEditor.class);
		propertyMappingTable.put(VariantItem.class,
				ComboInstantSearchGraphicEditor.class);
		propertyMappingTable.put(WdogActionItem.class,
				ComboInstantSearchGraphicEditor.class);
		propertyMappingTable.put(InheritedLinkItem.class,
				ComboInstantSearchGraphicEditor.class);
		propertyMappingTable.put(InheritedItem.class,
				ComboInstantSearchGraphicEditor.class);
		propertyMappingTable.put(IntegerEnumItem.class,
				ComboInstantSearchGraphicEditor.class);
		propertyMappingTable.put(CompilerSelectionItem.class,
				ComboInstantSearchGraphicEditor.class);

		/******** CHECK BOX *******************************************************/
		propertyMappingTable.put(BoolItem.class, BoolGraphicalEditor.class);
		propertyMappingTable.put(InitCodeItem.class, BoolGraphicalEditor.class);
		propertyMappingTable.put(MethodItem.class, BoolGraphicalEditor.class);
		propertyMappingTable.put(SpeedItem.class, BoolGraphicalEditor.class);
		propertyMappingTable.put(UsedResourceItem.class,
				BoolGraphicalEditor.class);

		/******** GROUPS **********************************************************/
		propertyMappingTable.put(GroupPred.class, GroupGraphicalEditor.class);
		propertyMappingTable.put(GroupItem.class, GroupGraphicalEditor.class);
		propertyMappingTable.put(BoolGroupItem.class,
				GroupGraphicalEditor.class);
		propertyMappingTable.put(EnumGroupItem.class,
				GroupGraphicalEditor.class);

		/********* STRING ITEM STYLE *******************************************/
		styleMappingTable.put(Types.StringItemStyle.EDITBOX,
				StringGraphicalEditor.class);
		// Both label styles end at LabelGraphicalEditor, which the display-as-label override
		// leaves unchanged.
		styleMappingTable.put(Types.StringItemStyle.HIGHLIGHTED_LABEL,
				LabelGraphicalEditor.class);
		styleMappingTable.put(Types.StringItemStyle.LABEL,
				LabelGraphicalEditor.class);
		styleMappingTable.put(Types.StringItemStyle.HTML_LABEL,
				HtmlLabelGraphicalEditor.class);

		/********* STRING LIST ITEM STYLE *******************************************/
		styleMappingTable.put(Types.StringListItemStyle.MEMO,
				MemoGraphicEditor.class);
		styleMappingTable.put(Types.StringListItemStyle.EXTERNAL_EDITOR,
				StringListGraphicalEditor.class);

		/********* INTEGER ITEM STYLE *******************************************/
		styleMappingTable.put(Types.IntegerItemStyle.EDITBOX,
				RadixGraphicalEditor.class);
		styleMappingTable.put(Types.IntegerItemStyle.BUTTONS_ARRAY,
				ButtonsArrayEditor.class);
		styleMappingTable.put(Types.IntegerItemStyle.CHECK_BOX_ARRAY,
				CheckBoxArrayEditor.class);
		styleMappingTable.put(
				Types.IntegerItemStyle.EDITBOX_WITH_BUTTONS_ARRAY,
				EditboxWithButtonArrayEditor.class);
		styleMappingTable.put(
				Types.IntegerItemStyle.EDITBOX_WITH_CHECK_BOX_ARRAY,
				EditBoxWithCheckBoxArrayEditor.class);
		// The plain edit box style and the radix-button style resolve to the same editor, so an
		// integer item without a style behaves like both through the type table.
		styleMappingTable.put(Types.IntegerItemStyle.EDITBOX_WITH_RADIX_BUTTON,
				RadixGraphicalEditor.class);
		// Through this entry a writable item with progress-bar style also gets the viewer, but it
		// can still be replaced by a label; only the read-only case in getPropertyEditor is
		// protected from that override.
		styleMappingTable.put(Types.IntegerItemStyle.PROGRESS_BAR,
				ProgressBarGraphicalViewer.class);

		/********* GROUP ITEM STYLE *******************************************/
		styleMappingTable.put(Types.GroupItemStyle.GROUP,
				GroupGraphicalEditor.class);
		styleMappingTable.put(Types.GroupItemStyle.PANE,
				GroupGraphicalEditor.class);
		// Both table styles of a group open the master-detail editor, the same one used for list
		// items in the type table.
		styleMappingTable.put(Types.GroupItemStyle.MASTER_DETAIL_TABLE,
				MasterDetailEditor.class);
		styleMappingTable.put(Types.GroupItemStyle.TABLE,
				MasterDetailEditor.class);

		/********* ENUM ITEM STYLE *******************************************/
		styleMappingTable.put(Types.EnumItemStyle.COMBO,
				ComboInstantSearchGraphicEditor.class);
		styleMappingTable.put(Types.EnumItemStyle.DROPDOWN,
				DropDownGraphicEditor.class);
		styleMappingTable.put(Types.EnumItemStyle.RADIO,
				RadioGraphicalEditor.class);
		// Horizontal and vertical radio styles share one editor class, so any difference in layout
		// must come from the item's style value, not from this table.
		styleMappingTable.put(Types.EnumItemStyle.HORIZONTAL_RADIO,
				RadioGraphicalEditor.class);
		styleMappingTable.put(Types.EnumItemStyle.BUTTON,
				ButtonEnumGraphicalEditor.class);
		// Button and checkbox enum styles share the button editor.
		styleMappingTable.put(Types.EnumItemStyle.CHECKBOX,
				ButtonEnumGraphicalEditor.class);
		
	}

	/**
	 * Returns a new editor instance on each call, or null if reflective creation fails; an item
	 * with no mapping at all gets an empty editor instead of null. The item must not be null,
	 * since its methods are called before any check.
	 */
	@Nullable
	public static ISWTPropertyEditor getPropertyEditor(InspItem property) {
		Class<? extends ISWTPropertyEditor> editorClazz = findEditorInMapping(property);
		// The style is compared by reference against the progress-bar constant, so this override
		// holds even when a custom editor id or the type table chose another editor.
		if (property.isItemReadOnly()
				&& property.getUI_StyleRaw() == Types.IntegerItemStyle.PROGRESS_BAR) {
			editorClazz = ProgressBarGraphicalViewer.class;
		} else {
			// Example: a StringItem with EDITBOX style and label display other than NO resolves to
			// StringGraphicalEditor and is swapped for LabelGraphicalEditor here. A null class is
			// excluded so that the unsupported-item fallback below still runs.
			if (property.getUI_DisplayAsLabel() != Types.ItemLabelStyle.NO
					&& editorClazz != null
					&& editorClazz != LabelGraphicalEditor.class
					&& editorClazz != NoGraphicalEditor.class) {
				editorClazz = LabelGraphicalEditor.class;
			}
		}
		
		
		if (editorClazz != null) {
			try {
				// Class.newInstance needs an accessible no-argument constructor; only the two
				// reflective exceptions below are caught, and anything the constructor itself
				// throws passes through to the caller.
				return editorClazz.newInstance();
			} catch (InstantiationException e) {
				// Failures are only printed to standard error and turned into null, which is why
				// the method is marked nullable.
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// Logged at debug level only, with the item's class name, so unmapped item types show
			// up in the debug log while the inspector still renders an empty editor.
			Logging.logDebug(
					MessageFormat.format(
							"Unsupported property for generic inspector {0}",
							property.getClass().getCanonicalName()),
					GraphicalInspectorActivator.PLUGIN_ID);
			return new NoGraphicalEditor();
		}
	}

	/**
	 * Returns the first match of custom editor, style table and type table in that order, or null
	 * when none of the three applies.
	 */
	@Nullable
	private static Class<? extends ISWTPropertyEditor> findEditorInMapping(
			InspItem property) {
		Class<? extends ISWTPropertyEditor> clazz = null;
		// The raw style is fetched before the custom lookup but used only in the style step.
		Object styleRaw = property.getUI_StyleRaw();

		
		// look first if is custom editor
		clazz = getCustomEditor(property);
		if (clazz != null) {
			return clazz;
		}
		
		// look then for style
		if (styleRaw != null) {
			// The null guard matters because Hashtable.get throws NullPointerException for a null
			// key; items without a style skip straight to the type table.
			clazz = styleMappingTable.get(styleRaw);
		}
		if (clazz != null) {
			return clazz;
		}

		// Exact-class lookup: a subclass of a mapped item type with no entry of its own yields
		// null here.
		return propertyMappingTable.get(property.getClass());
	}
	
	/**
	 * Resolves a custom editor from the item's editor id, or returns null when the id is empty or
	 * nothing is registered under it.
	 */
	@Nullable
	private static Class<? extends ISWTPropertyEditor> getCustomEditor(InspItem property) {
		String editorId = property.getEditorId();
		// try first custom graphical editors
		if (!UtilsText.isEmpty(editorId)) {
			// A registered graphical editor class wins over a property editor descriptor with the
			// same id.
			Class<? extends ISWTPropertyEditor> editorClass = CustomGraphicalEditorExtension.getEditor(editorId);
			if (editorClass != null) {
				return editorClass;
			} else {
				// then try custom property editor descriptors
				GraphicalPropertyEditorDescr editorDescr = CustomPropertyEditorExtension.getEditor(editorId);
				// A descriptor whose delegate is null is treated as not registered, so the caller
				// moves on to the style and type tables.
				if (editorDescr != null && editorDescr.delegate != null) {
					// Delegates implementing apply/restore run inside RunXtrnDllGraficalEditor;
					// any other delegate is wrapped by the legacy editor.
					if (editorDescr.delegate instanceof IInspectorPropertyApplyRestore) {
						return RunXtrnDllGraficalEditor.class;
					} else {
						// default use old editor
						return LegacyInspectorGraphicalEditor.class;
					}
				}
			}
		}
		// Reached for an empty id, for an id with no graphical editor and no usable descriptor,
		// and so the caller falls back to the tables.
		return null;
	}

}
