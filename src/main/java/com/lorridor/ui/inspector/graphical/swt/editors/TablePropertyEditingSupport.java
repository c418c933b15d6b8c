/*
 * Provides cell editing for one column of an inspector table, where each row element is an
 * InspItem that the column property provider maps to the item shown in that column. The viewer
 * asks canEdit first, then getCellEditor, getValue and setValue. getCellEditor picks an editor
 * class from two static lookup tables, by UI style first and item class second, and builds it by
 * reflection. Each instance keeps the editor it last returned and disposes it before building the
 * next one. setValue writes text back through the item and then refreshes the row.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.HWitems.PeripheralCtrl;
import com.lorridor.core.HWitems.SignName;
import com.lorridor.core.HWitems.WdogActionItem;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.AddrItem;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.BtmpFileItem;
import com.lorridor.core.items.CardItem;
import com.lorridor.core.items.CpuFreqItem;
import com.lorridor.core.items.DirectoryItem;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.EventName;
import com.lorridor.core.items.FileItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InitCodeItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerEnumItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.MethodItem;
import com.lorridor.core.items.RealItem;
import com.lorridor.core.items.RunXtrnDllItem;
import com.lorridor.core.items.SpeedItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.core.items.TimingItem;
import com.lorridor.core.items.UsedResourceItem;
import com.lorridor.core.items.VariantItem;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.IColumnPropertyProvider;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.MasterColumnLabelProvider;
import com.lorridor.ui.inspector.graphical.swt.editors.table.CheckCellEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.ComboCellEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.DropDownCellEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.FileCellEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.ISWTCellPropertyEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.RadixCellEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.RunXtrnDllCellEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.StringCellEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.StringListCellEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.table.TimingCellEditor;
import com.lorridor.ui.inspector.views.editors.DirectoryDlgEditor;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TablePropertyEditingSupport extends EditingSupport {

	/**
	 * Maps a row element to the item edited in this column; it may return null, which every entry
	 * point treats as not editable, no value or no write.
	 */
	private IColumnPropertyProvider columnPropertyProvider;
	/**
	 * Handed to the locking support before each write so that this column's sorting is locked
	 * while the value changes.
	 */
	private ViewerColumn column;
	/**
	 * May be null, in which case setValue skips the sorting lock.
	 */
	private ILockingSupport lockingSupport;
	
	/**
	 * Holds the editor last returned by getCellEditor so it can be disposed when the next one is
	 * requested, keeping at most one editor per instance alive on the viewer's control.
	 */
	CellEditor prevCellEditor=null;

	public TablePropertyEditingSupport(ColumnViewer viewer,
			IColumnPropertyProvider columnPropertyProvider, ViewerColumn column, ILockingSupport lockingSupport) {
		super(viewer);
		this.columnPropertyProvider = columnPropertyProvider;
		this.column = column;
		this.lockingSupport = lockingSupport;
	}
	
	@Override
	protected CellEditor getCellEditor(Object element) {
		// Only InspItem rows get an editor; any other element yields null.
		if(element instanceof InspItem){
			InspItem item = (InspItem)element;
			item = getColumnProperty(item);
			if(item==null)return null;
			// The old editor is disposed before a new one is created on the same parent; otherwise
			// each edit would leave another editor's controls on the viewer's control.
			if(this.prevCellEditor!=null){
				this.prevCellEditor.dispose();
				this.prevCellEditor = null;
				}
			// The viewer's control is cast to Composite and used as the parent for the new editor.
			return (this.prevCellEditor = TablePropertyEditingSupport.getPropertyCellEditor(item, (Composite)getViewer().getControl()));
			}
		return null;
	}

	@Override
	protected boolean canEdit(Object element) {
		if(element instanceof InspItem){
			InspItem item = (InspItem)element;
			// The row item is mapped to its column item first; a null result reaches
			// isEditPossible, which returns false.
			item = getColumnProperty(item);
			return isEditPossible(item);
			}
		return false;
	}
	
	/**
	 * Static so that other editors can apply the same rule; true only when the project is not
	 * frozen (or there is no project), the item is not read-only and is enabled, its view level is
	 * within the current level or its status is 1, and its style is not a label style. Example:
	 * item level 3 and current level 2 with status 0 gives false; status 1 gives true.
	 */
	public static boolean isEditPossible(@Nullable InspItem item){
		if(item == null)return false;
		byte propertyViewLevel;
		byte currentViewLevel;
		boolean label = false;
		IPEProject project = item.getProject();
		// A missing project skips the frozen check rather than blocking the edit.
		if(project != null && project.isCodeGenerationFrozen()) return false;
		propertyViewLevel = item.getUI_ViewLevel();
		currentViewLevel = PEApplication.getItemsLevel();
		// The three label styles display text only, so they are never editable.
		label = (item.getUI_StyleRaw() == Types.StringItemStyle.LABEL ||
				item.getUI_StyleRaw() == Types.StringItemStyle.HIGHLIGHTED_LABEL ||
				item.getUI_StyleRaw() == Types.StringItemStyle.HTML_LABEL );
		if( !item.isReadOnly() && 
			item.isItemEnabled() &&
			(propertyViewLevel <= currentViewLevel || item.getStatus()==1) &&
			!label ){
				return true;
		}
		return false;
	}

	/**
	 * The checks run in a fixed order: disabled by a conditional group gives the not-applicable
	 * message, then string lists give a line count, then a stored custom value gives the prefix
	 * plus that value, otherwise the item text is returned.
	 */
	protected Object getValue(Object element) {
		if(element instanceof InspItem){
			InspItem item = (InspItem)element;
			item = getColumnProperty(item);
			if(item==null)return null;
			if(item.isDisabledByCondGroup(false))return Messages.TablePropertyEditingSupport_NotApplicableValue;
			String UI_Text = item.getUI_Text();
			// While an automatic value is assigned, the automatically selected text replaces the
			// item's own text.
			if(item.isAutomaticValueAssigned() ) UI_Text = item.getAutoSelectedText();
			if(item instanceof StringListItem){
				// For a string list the line count comes from the array in extra value 0; for
				// example a three-line array returns "3" followed by the number-of-lines message.
				String[] s = (String[])item.getExtraValue(0);
				if(s==null)return Messages.TablePropertyEditingSupport_StringListZeroLines;
				return String.valueOf(s.length)+Messages.TablePropertyEditingSupport_StringListNumberOfLines;
				}
			else if(AbstractSWTPropertyEditor.isAbleOverrideValue(item) && !UtilsText.isEmpty((String)item.getExtraValue(0))){
				return Messages.ComboInstatntSearchEditor_CustomValueTextPrefix + item.getExtraValue(0); 
				}
			return UI_Text;
			}
		return null;
	}
	
	/**
	 * The single point where setValue writes text; it goes through setTextOnBackground, and a
	 * subclass can override it to change how text is written.
	 */
	protected void setItemText(InspItem item, String itemText){
		item.setTextOnBackground(itemText);
		}
		
	protected void setValue(Object element, Object value) {
		// A null value from the editor means no change is written.
		if(value==null)return;
		if(element instanceof InspItem){
			InspItem item = (InspItem)element;
			item = getColumnProperty(item);
			if(item==null)return;
			// If the item is on its automatic value and the user picks that same automatic text,
			// the method returns before locking, writing or refreshing, so the item stays
			// automatic.
			if(item.isAutomaticValueAssignable()){
				String autoSelectedValue = item.getAutoSelectedText();
				if(item.isAutomaticValueAssigned() && value.equals(autoSelectedValue) ) return;
			}
			// The lock happens only when a write follows, because the early returns above skip it.
			if(lockingSupport != null)lockingSupport.lockSortingColumn(column);
			if(AbstractSWTPropertyEditor.doesSelectedValueSwitchPropertyToAutomatic(item, value) ) //remove explicit value then
				setItemText(item,value.toString());
			else if(! (item instanceof StringListItem) ){
				// Integer items take the value as their extra value instead of as text.
				if(item instanceof IntegerItem ) 
					item.setExtraValue(value);
				else{
					// The display prefix added by getValue is removed wherever it occurs before
					// the save prefix is added, so a value of the form display prefix plus X is
					// stored as save prefix plus X.
					if(AbstractSWTPropertyEditor.isAbleOverrideValue(item) && !item.getPopupValuesWithAutomatic().contains(value))
						value = AbstractSWTPropertyEditor.PREFIX_SAVE_CUSTOM_VALUE+value.toString().replaceAll(Messages.ComboInstatntSearchEditor_CustomValueTextPrefix, ""); //if user selected not from list of recommended items and not entered existing item value, than switch property always on custom value
					setItemText(item,value.toString());
				}
			}
			// Refreshes the edited row so its labels show the new text.
			getViewer().update(element, null);
		}
	}

	
	/**
	 * This is reference implementation . Nobody could use it as own with specific parent.
	 */
	public static @Nullable CellEditor getPropertyCellEditor(InspItem property, Composite parent){
		// A null result means neither supported constructor could build the chosen editor class,
		// and the caller then gets no editor.
		CellEditor editor = TablePropertyEditingSupport.findPropertyCellEditor(property, parent);
		if (editor == null) return null;
		// Editors that implement ISWTCellPropertyEditor are also given the item as input; others
		// only got it through their constructor, if at all.
		if(editor instanceof ISWTCellPropertyEditor){
			ISWTCellPropertyEditor editorAdv = (ISWTCellPropertyEditor)editor;
			editorAdv.setInput(property);
			}
		ControlDecoration proposeDecorator = AbstractSWTPropertyEditor.createPropertyInformDecoration(editor.getControl(), property);
		// The information decoration stays visible without focus only when the control's class is
		// exactly Composite, not a subclass.
		if(proposeDecorator != null && Composite.class.equals(editor.getControl().getClass()) ) proposeDecorator.setShowOnlyOnFocus(false);
		// Enabled items with a non-zero status get a top-left status decoration whose image comes
		// from MasterColumnLabelProvider and whose description is the item's extra text.
		if(property.isItemEnabled() && property.getStatus() != 0 && editor.getControl()!= null){
			final ControlDecoration statusDecorator = new ControlDecoration(editor.getControl(), SWT.LEFT | SWT.TOP);
			statusDecorator.setImage(MasterColumnLabelProvider.getStatusDecoratorImage(property));
			statusDecorator.setDescriptionText(property.getExtraText());
			}
		return editor;
		}
	
	/**
	 * Returns null when the provider has no item for this column.
	 */
	private InspItem getColumnProperty(InspItem parentItem){
		return columnPropertyProvider.getColumnItem(parentItem);
	}
	
	/**
	 * Keys are exact runtime classes, because lookup uses getClass(); a subclass of a listed item
	 * class finds no entry here.
	 */
	private static Hashtable<Class<? extends InspItem>,Class<? extends CellEditor>> propertyCellEditorMappingTable = new Hashtable<Class<? extends InspItem>, Class<? extends CellEditor>>();
	/**
	 * Keys are UI style values from Types, matched by equals against the item's raw style or a
	 * group's value-selection style.
	 */
	private static Hashtable<Object,Class<? extends CellEditor>> styleCellEditorMappingTable = new Hashtable<Object, Class<? extends CellEditor>>();
	static {
		//InspItem direct mapping table
		propertyCellEditorMappingTable.put(EventName.class, 	StringCellEditor.class);
		propertyCellEditorMappingTable.put(StringItem.class, 	StringCellEditor.class);
		propertyCellEditorMappingTable.put(SignName.class, 		StringCellEditor.class);
		propertyCellEditorMappingTable.put(IntegerItem.class, 	StringCellEditor.class);
		propertyCellEditorMappingTable.put(CardItem.class, 		StringCellEditor.class);
		propertyCellEditorMappingTable.put(AddrItem.class, 		StringCellEditor.class);
		propertyCellEditorMappingTable.put(CpuFreqItem.class, 	StringCellEditor.class);
		propertyCellEditorMappingTable.put(RealItem.class,		StringCellEditor.class);
		propertyCellEditorMappingTable.put(StringListItem.class, 	StringListCellEditor.class);
		propertyCellEditorMappingTable.put(TimingItem.class, 		TimingCellEditor.class);
		propertyCellEditorMappingTable.put(RunXtrnDllItem.class, 	RunXtrnDllCellEditor.class);
		propertyCellEditorMappingTable.put(FileItem.class, 			FileCellEditor.class);
		propertyCellEditorMappingTable.put(BtmpFileItem.class, 			FileCellEditor.class);
		propertyCellEditorMappingTable.put(DirectoryItem.class, 	DirectoryDlgEditor.class);
		propertyCellEditorMappingTable.put(EnumItem.class, 			ComboCellEditor.class);
		propertyCellEditorMappingTable.put(PeripheralCtrl.class, 	ComboCellEditor.class);
		propertyCellEditorMappingTable.put(VariantItem.class, 		ComboCellEditor.class);
		propertyCellEditorMappingTable.put(WdogActionItem.class, 	ComboCellEditor.class);
		propertyCellEditorMappingTable.put(InheritedLinkItem.class, ComboCellEditor.class);
		propertyCellEditorMappingTable.put(InheritedItem.class, 	ComboCellEditor.class);
		propertyCellEditorMappingTable.put(IntegerEnumItem.class, 	ComboCellEditor.class);
		propertyCellEditorMappingTable.put(BoolGroupItem.class, 	ComboCellEditor.class);
		propertyCellEditorMappingTable.put(EnumGroupItem.class, 	ComboCellEditor.class);
		propertyCellEditorMappingTable.put(BoolItem.class, 			ComboCellEditor.class);
		propertyCellEditorMappingTable.put(InitCodeItem.class, 		ComboCellEditor.class);
		propertyCellEditorMappingTable.put(MethodItem.class, 		ComboCellEditor.class);
		propertyCellEditorMappingTable.put(SpeedItem.class, 		ComboCellEditor.class);
		propertyCellEditorMappingTable.put(UsedResourceItem.class, 	ComboCellEditor.class);
		
		//styleCellEditorMappingTable for indirect mapping (by UI_Style parameters )
		styleCellEditorMappingTable.put(Types.StringListItemStyle.MEMO, 			StringListCellEditor.class);
		styleCellEditorMappingTable.put(Types.StringListItemStyle.EXTERNAL_EDITOR, 	StringListCellEditor.class);
		styleCellEditorMappingTable.put(Types.BoolItemStyle.BUTTON, 				CheckCellEditor.class);
		styleCellEditorMappingTable.put(Types.BoolItemStyle.CHECKBOX, 				CheckCellEditor.class);
		styleCellEditorMappingTable.put(Types.BoolItemStyle.DROPDOWN, 				DropDownCellEditor.class);
		styleCellEditorMappingTable.put(Types.BoolItemStyle.RADIO, 					DropDownCellEditor.class);
		styleCellEditorMappingTable.put(Types.StringItemStyle.EDITBOX, 				StringCellEditor.class);
		styleCellEditorMappingTable.put(Types.IntegerItemStyle.EDITBOX, 			StringCellEditor.class);
		styleCellEditorMappingTable.put(Types.IntegerItemStyle.BUTTONS_ARRAY, 		StringCellEditor.class);
		styleCellEditorMappingTable.put(Types.IntegerItemStyle.CHECK_BOX_ARRAY, 	StringCellEditor.class);
		styleCellEditorMappingTable.put(Types.IntegerItemStyle.EDITBOX_WITH_BUTTONS_ARRAY, 		StringCellEditor.class);
		styleCellEditorMappingTable.put(Types.IntegerItemStyle.EDITBOX_WITH_CHECK_BOX_ARRAY, 	StringCellEditor.class);
		styleCellEditorMappingTable.put(Types.IntegerItemStyle.EDITBOX_WITH_RADIX_BUTTON, 		RadixCellEditor.class);
		styleCellEditorMappingTable.put(Types.EnumItemStyle.COMBO, 					ComboCellEditor.class);
		styleCellEditorMappingTable.put(Types.EnumItemStyle.DROPDOWN, 				DropDownCellEditor.class);
		styleCellEditorMappingTable.put(Types.EnumItemStyle.RADIO, 					DropDownCellEditor.class);
		styleCellEditorMappingTable.put(Types.EnumItemStyle.BUTTON, 				CheckCellEditor.class);
		styleCellEditorMappingTable.put(Types.EnumItemStyle.CHECKBOX, 				CheckCellEditor.class);
		styleCellEditorMappingTable.put(Types.GroupValueSelectionStyle.DROPDOWN, 	ComboCellEditor.class);
		styleCellEditorMappingTable.put(Types.GroupValueSelectionStyle.RADIO, 		ComboCellEditor.class);
		styleCellEditorMappingTable.put(Types.GroupValueSelectionStyle.CHECKBOX, 	CheckCellEditor.class);
		
		}

	/**
	 * Lookup order is UI style, then a group's value-selection style, then item class, then
	 * TextCellEditor. Example: an IntegerItem styled EDITBOX_WITH_RADIX_BUTTON gets
	 * RadixCellEditor; with no style it falls to StringCellEditor by class, and becomes
	 * ComboCellEditor if it supports recommended drop-down values and has some.
	 */
	private static @Nullable CellEditor findPropertyCellEditor(InspItem property, Composite parent){

		//search by UI_style
		Object styleRaw = property.getUI_StyleRaw();
		Class<? extends CellEditor> editorClass = null;
		if(styleRaw != null)
			editorClass = styleCellEditorMappingTable.get(property.getUI_StyleRaw());
		// Group items whose UI style found no editor get a second style lookup using their
		// value-selection style.
		if(editorClass == null && property instanceof GroupPred){
			styleRaw = ((GroupPred)property).getUI_ValueSelectionStyle();
			if(styleRaw!=null)
				editorClass = styleCellEditorMappingTable.get(styleRaw);
		}
		//search by property class
		if(editorClass == null)
			editorClass = propertyCellEditorMappingTable.get(property.getClass());

		if(editorClass==null) editorClass = TextCellEditor.class; //default 
		
		// isAssignableFrom also catches subclasses of StringCellEditor, and the switch needs both
		// the support flag and a non-null recommended list.
		if( StringCellEditor.class.isAssignableFrom(editorClass) && property.isRecommendedDropDownValuesSupported() && property.getRecommendedDropDownValues() != null )
			editorClass = ComboCellEditor.class; //switch text editor to specific Combo editor if recommended values supported
		
		//search in candidates
		CellEditor editor = null;
		Constructor<? extends CellEditor> declaredConstructor = null;
		
		try {
			// The two-argument constructor is tried first so that the editor can see the item
			// while it is built.
			declaredConstructor = editorClass.getDeclaredConstructor(Composite.class, InspItem.class);
			editor = declaredConstructor.newInstance(parent, property);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			}
		
		// Falls back to a constructor taking only the parent; failures here are printed and leave
		// the editor null.
		if(editor==null){
			try {
				declaredConstructor = editorClass.getDeclaredConstructor(Composite.class);
				editor = declaredConstructor.newInstance(parent);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		// Null here only when both constructor attempts failed.
		return editor;
		}

}
