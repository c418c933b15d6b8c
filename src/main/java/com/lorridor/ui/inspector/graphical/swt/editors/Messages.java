/*
 * Holds the localized user interface strings for the property editors in this package. The static
 * initializer has NLS fill every public static String field from the bundle named by BUNDLE_NAME,
 * matching each properties key to a field name. A field and its key must therefore be renamed
 * together. The private constructor keeps the class from being instantiated.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.utils.NonNull;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * NLS resolves this base name to messages.properties in this package, plus locale-specific
	 * variants of the same file.
	 */
	@NonNull
	private static final String BUNDLE_NAME = "com.lorridor.ui.inspector.graphical.swt.editors.messages"; //$NON-NLS-1$

	/**
	 * Field names must match the keys in the properties file exactly, including their spelling,
	 * since NLS assigns values by name.
	 */
	public static String AbstractSWTPropertyEditor_DisabledInBasic;
	public static String AbstractSWTPropertyEditor_MsgChangeAutomaticFail_Text;
	public static String AbstractSWTPropertyEditor_MsgChangeAutomaticFail_Title;
	public static String AbstractSWTPropertyEditor_Automatic_OFF_Tooltip;
	public static String AbstractSWTPropertyEditor_Automatic_ON_Tooltip;
	public static String AbstractSWTPropertyEditor_DecorationDescription_RecommendedValue;
	public static String AbstractSWTPropertyEditor_DecorationDescription_CustomValue;
	public static String AbstractSWTPropertyEditor_DebugMessage_UnsupporteedTextMode;

	/**
	 * Texts grouped by the editor name used as the key prefix; the prefix is part of the key and
	 * must match the bundle.
	 */
	public static String RadioGraphicalEditor_ApplyButton;
	public static String RadioGraphicalEditor_CustomBitfieldValue;

	public static String ButtonEnumGraphicalEditor_NotSet;

	public static String EditboxWithButtonArrayEditor_switchButtonTextOff;
	public static String EditboxWithButtonArrayEditor_switchButtonTextOn;
	public static String EditboxWithButtonArrayEditor_IllegalArgumentException;

	/**
	 * Dialog titles, confirmations, popup menu items and tooltips share this prefix. Some of these
	 * values may carry NLS.bind placeholders filled by the code that uses them.
	 */
	public static String MasterDetailEditor_AddingNewItemProgressDialog;
	public static String MasterDetailEditor_UpdateValuesInTable;
	public static String MasterDetailEditor_RefreshTables;
	public static String MasterDetailEditor_ConfirmDialog;
	public static String MasterDetailEditor_ConfirmDialogLastItem;
	public static String MasterDetailEditor_RemoveLastItemWhenSortedOn;
	public static String MasterDetailEditor_PopupMenuInsertItem;
	public static String MasterDetailEditor_PopupMenuDeleteItem;
	public static String MasterDetailEditor_PopupMenuMoveItemUp;
	public static String MasterDetailEditor_PopupMenuMoveItemDown;
	public static String MasterDetailEditor_ErrorDialog;
	public static String MasterDetailEditor_ErrorDialogValueUnderMinimum;
	public static String MasterDetailEditor_ErrorDialogValueAboveMaximum;
	public static String MasterDetailEditor_ErrorMoveUpDownDialogTitle;
	public static String MasterDetailEditor_ErrorMoveUpDownDialogText;
	public static String MasterDetailEditor_AddTooltip;
	public static String MasterDetailEditor_DeleteTooltip;
	public static String MasterDetailEditor_MoveUpTooltip;
	public static String MasterDetailEditor_MoveDownTooltip;
	public static String MasterDetailEditor_SpinnerTooltip;
	public static String MasterDetailEditor_IndexColumnName;
	public static String MasterDetailEditor_indexColumn_tooltip;
	public static String MasterDetailEditor_Help_info_label_for_detail_pane;
	public static String MasterDetailEditor_MoveDisableReason;
	public static String MasterDetailEditor_ConfirmDialogCreateLimitItemSizeInOneStep;
	public static String MasterDetailEditor_ConfirmDialogCreateLimitItemSizeInOneStep_header;
	public static String MasterDetailEditor_IndexColumnNameForGroup;
	public static String MasterDetailEditor_PinSharingEnable;
	public static String MasterDetailEditor_PinSharingDisable;
	public static String MasterDetailEditor_PopupMenuSetWholeColumn;
	public static String MasterDetailEditor_EllipsisTooltip;	

	/**
	 * Texts for editing string lists inside tables, including the cases of several lines and of
	 * zero lines.
	 */
	public static String TablePropertyEditingSupport_StringListNumberOfLines;
	public static String TablePropertyEditingSupport_StringListZeroLines; 
	public static String TablePropertyEditingSupport_NotApplicableValue;

	/**
	 * Tooltip and prefix texts use the key spelling as it stands in the bundle.
	 */
	public static String ComboInstatntSearchGraphicEditor_InheritedBtn_ToolTip;
	public static String ComboInstatntSearchGraphicEditor_InheritedLinkedBtn_ToolTip;
	public static String ComboInstatntSearchGraphicEditor_PinSharing_ToolTip;
	public static String ComboInstatntSearchEditor_CustomValueTextPrefix;
	
	/**
	 * Labels for choosing the number radix and for the copy, cut and paste actions.
	 */
	public static String RadixGraphicalEditor_ShowAsHex;
	public static String RadixGraphicalEditor_ShowAsDEC;
	public static String RadixGraphicalEditor_ShowAsOCT;
	public static String RadixGraphicalEditor_ShowAsBIN;
	public static String RadixGraphicalEditor_Copy;
	public static String RadixGraphicalEditor_Cut;
	public static String RadixGraphicalEditor_Paste;
	
	/**
	 * Action text and job name for running an external command.
	 */
	public static String RunXtrnDllGraficalEditor_Action;
	public static String RunXtrnDllGraficalEditor_JobNameRunCommand;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used, so no instance is ever needed.
	 */
	private Messages() {}

}
