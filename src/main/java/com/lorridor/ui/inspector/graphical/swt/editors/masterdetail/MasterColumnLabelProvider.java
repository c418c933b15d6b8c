package com.lorridor.ui.inspector.graphical.swt.editors.masterdetail;

import com.lorridor.core.HWitems.PeripheralItem;
import com.lorridor.core.PEApplication;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.RunXtrnDllItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.ui.inspector.InspectorActivator;
import com.lorridor.ui.inspector.InspectorResources;
import com.lorridor.ui.inspector.graphical.preferences.EditorsColorPreferences;
import com.lorridor.ui.inspector.graphical.swt.editors.AbstractSWTPropertyEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.BoolGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.ButtonEnumGraphicalEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.Messages;
import com.lorridor.ui.inspector.graphical.swt.editors.TablePropertyEditingSupport;
import com.lorridor.ui.inspector.graphical.swt.editors.table.CheckCellEditor;
import com.lorridor.ui.swt.HtmlStyledText;
import com.lorridor.ui.swt.SharedSWTResources;
import com.lorridor.ui.swt.UtilsImage;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.os.OSDetect;
import com.lorridor.utils.text.UtilsText;

import java.util.List;

import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Shows table cells.
 * 
 */
public class MasterColumnLabelProvider extends ColumnLabelProvider {
	private IColumnPropertyProvider propertyProvider;
	
	/**
	 * Bold variant of the viewer font.
	 */
	Font boldFont;

	/**
	 * Italic font  - for auto value item type
	 */
	Font italicFont;
	
	/**
	 * Strike font  - for disabled items (Windows only)
	 */
	Font strikeFont;
	
	/**
	 * Background color for cell with invalid value.
	 */
	Color bgErrorColor;
	
    private Viewer viewer;
    
    private IEditingSupportEnabledInfoProvider infoProvider;
	
	/**
	 * Creates the label provider and prepares its fonts and colors.
	 * 
	 * @param viewer viewer showing the cells
	 * @param infoProvider editing support info provider, may be null
	 * @param resources shared color resources
	 */
	public MasterColumnLabelProvider(ColumnViewer viewer, IEditingSupportEnabledInfoProvider infoProvider,
			SharedSWTResources<Color> resources) {
		this.viewer = viewer;
		this.infoProvider = infoProvider;
		
		// Bold and italic variants are derived from the control's own font, so they follow its
		// face and size. The font is registered under its text form, the key used below.
		if (!JFaceResources.getFontRegistry().hasValueFor(viewer.getControl().getFont().toString()))
			JFaceResources.getFontRegistry().put(viewer.getControl().getFont().toString(), viewer.getControl().getFont().getFontData());
		boldFont = JFaceResources.getFontRegistry().getBold(viewer.getControl().getFont().toString());
		italicFont = JFaceResources.getFontRegistry().getItalic(viewer.getControl().getFont().toString());
		// Off Windows strikeFont stays null. getFont then returns null (the viewer default) for
		// disabled items, and getText shows them as not applicable instead.
		if (OSDetect.isWindows()) {
			String strikeFontId = AbstractSWTPropertyEditor.class.getCanonicalName() + ".strikeThrough"; //$NON-NLS-1$
			strikeFont = JFaceResources.getFontRegistry().get(strikeFontId);
			
			// FontRegistry.get falls back to the default font for unknown keys, so presence is
			// tested separately. The strike font is built only once and is then read from the
			// registry.
			if (!JFaceResources.getFontRegistry().hasValueFor(strikeFontId)) {
				strikeFont = createStrikeFont(JFaceResources.getFontRegistry().get(viewer.getControl().getFont().toString()));
				JFaceResources.getFontRegistry().put(strikeFontId, strikeFont.getFontData());
				// The registry builds its own font from the data, so the one built here is released.
				strikeFont.dispose();
				strikeFont = JFaceResources.getFontRegistry().get(strikeFontId);
			}
		}
		
		String errorColorKey = AbstractSWTPropertyEditor.class.getCanonicalName() + "#errorColor"; //$NON-NLS-1$
		// All providers sharing these resources get one Color instance. It is created only when no
		// entry exists under this key.
		bgErrorColor = resources.getResource(errorColorKey);
		if (bgErrorColor == null) {
			bgErrorColor = resources.putResource(errorColorKey, new Color(viewer.getControl().getDisplay(), 
					EditorsColorPreferences.getErrorBgRGB()));
		}
	}

	/**
	 * Creates a strike out font based on font in param.
	 * 
	 * @param font original font
	 * 
	 * @return strike font
	 */
	private static Font createStrikeFont(Font font) {
		FontData[] fontDataArr = font.getFontData();
		
		try {
			for (FontData fontData : fontDataArr) {
				// Reflection avoids a compile-time dependency on Windows SWT internals. Elsewhere
				// Class.forName throws, and the catch below returns an unmodified copy of the
				// font.
				Class logFontClass = Class.forName("org.eclipse.swt.internal.win32.LOGFONT"); //$NON-NLS-1$
				
				Object logFont = FontData.class.getField("data").get(fontData); //$NON-NLS-1$
				if (logFont != null && logFontClass != null) {
					logFontClass.getField("lfStrikeOut").set(logFont, Byte.valueOf((byte) 1));							 //$NON-NLS-1$
				}
			}
		}
		catch (Throwable e) {
			System.err.println("Unable to set underline or strikeout (probably on a non-Windows platform). " + e); //$NON-NLS-1$
		}
		
		// Built from the font data, whether or not it was modified, so a strike-out failure still
		// yields a usable font.
		return new Font(Display.getDefault(), fontDataArr);
	}
	
	/** 
	 * @param provider Cell item provider 
	 */
	public void setPropertyProvider(IColumnPropertyProvider provider) {
		propertyProvider = provider;
	}
	
	/**
	 * Retrieves column item
	 * 
	 * @param element given element
	 * @return property item or null
	 */
	@Nullable
	private InspItem getColumnItem(Object element) {
		if (element instanceof InspItem) {
			InspItem item = (InspItem) element;
			// setPropertyProvider must have been called before any cell is rendered; a null
			// provider fails here.
			return propertyProvider.getColumnItem(item);
		}
		return null;
	}
	
	/**
	 * According to the type of the cell style 
	 * obtains description.
	 * 
	 * @param element the element
	 * @return readable cell value
	 */
	@Override
	public String getText(Object element) {
		if (element instanceof InspItem) {
			InspItem item = (InspItem) element;
			InspItem itmFound = propertyProvider.getColumnItem(item);
			if  (itmFound != null) {
				// Items switched off by a condition group or hidden by an enum group never show a
				// value, whatever their type.
				if (itmFound.isDisabledByCondGroup(false) || itmFound.isHiddenByEnumGroupInNewUI()) {
					return Messages.TablePropertyEditingSupport_NotApplicableValue;
				}
				/*
				 * Strike font exists only on Windows; elsewhere disabled items show as not applicable
				 */
				else if (!itmFound.isItemEnabled() && !OSDetect.isWindows()) { 
					return Messages.TablePropertyEditingSupport_NotApplicableValue;
				}
				else {
					String value = itmFound.getUI_Text();
					// An automatically assigned value replaces the user text for every branch
					// below.
					if(itmFound.isAutomaticValueAssigned()){
		        		value = itmFound.getAutoSelectedText();
		        	}

					// String lists show only a line count, e.g. three entries give "3 line(s)" and
					// no array gives "0 lines".
					if (itmFound instanceof StringListItem) {
						String[] s = (String[])itmFound.getExtraValue(0);
						if (s == null) {
							return "0 lines"; //$NON-NLS-1$
						}
						else  {
							return s.length+" line(s)"; //$NON-NLS-1$
						}
					}
					else if (itmFound.getUI_StyleRaw() == Types.StringItemStyle.HTML_LABEL) {
						HtmlStyledText styledHelper = new HtmlStyledText(viewer.getControl().getDisplay());
	            		styledHelper.setText(value == null ? "" : value); //$NON-NLS-1$
	            		// Markup is stripped and newlines removed so the cell stays on one line.
	            		return styledHelper.toPlainText().replaceAll("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            	}
					else if (GroupItem.class.equals(itmFound.getClass()) && UtilsText.isEmpty(value)) {
						return itmFound.getItemName();
					}
					else if (itmFound instanceof RunXtrnDllItem) {
						return ((RunXtrnDllItem)itmFound).getUI_ActionCaption();
					}
					else if (AbstractSWTPropertyEditor.isAbleOverrideValue(itmFound) && !UtilsText.isEmpty((String)itmFound.getExtraValue(0))) {
						return Messages.ComboInstatntSearchEditor_CustomValueTextPrefix + itmFound.getExtraValue(0);
					}
					else 
						return value;
				}
			}
			else {
				return Messages.TablePropertyEditingSupport_NotApplicableValue;
			}
		}
		else {
			return super.getText(element);
		}
	}
		
	/**
	 * Colors the text in cells according text purpose.
	 * 
	 * @param element the element
	 * @return colour object
	 */
	@Override
	public Color getForeground(Object element) {
		InspItem itmFound = getColumnItem(element);
		if  (itmFound != null) {
			byte propertyViewLevel = itmFound.getUI_ViewLevel(); 
			byte currentViewLevel = PEApplication.getItemsLevel();
			// extended status 1 = error, 2 = warning
			if (itmFound.isItemEnabled() && itmFound.getExtendedStatus() == 1) {
				return viewer.getControl().getDisplay().getSystemColor(SWT.COLOR_RED);
			}
			else if (itmFound.isItemEnabled() && itmFound.getExtendedStatus() == 2) {
				return EditorsColorPreferences
						.getWarningFgColor(viewer.getControl().getDisplay());
			}
			else if (itmFound.isReadOnly() || !itmFound.isItemEnabled() || (propertyViewLevel > currentViewLevel) ) {
				return viewer.getControl().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
			}
			else if(itmFound.getUI_StyleRaw() == Types.StringItemStyle.HIGHLIGHTED_LABEL) {
				return EditorsColorPreferences.getHighlightedFgColor(viewer.getControl().getDisplay());
			}
			// Null lets the viewer use its default color.
			return null;
		}
		else {
			return null;
		}
	}

	/**
	 * Colors background of cell with error.
	 * 
	 * @param element the element
	 * @return colour object
	 */
	@Override
	public Color getBackground(Object element) {
		InspItem itmFound = getColumnItem(element);
		// The error background needs an enabled item, a nonzero status and extended status 1;
		// warnings keep the default background.
		if  (itmFound != null && itmFound.isItemEnabled() && itmFound.getStatus() > 0) {
			if (itmFound.getExtendedStatus() != 1) {
				return super.getBackground(element);
			}
			return bgErrorColor;
		}
		else {
			return super.getBackground(element);
		}
	}

	/**
	 * According to the type of the cell style
	 * searchs the image.
	 * 
	 * @param element the element
	 * @return image object
	 */
	@Override
	public Image getImage(Object element) {
		InspItem itmFound = getColumnItem(element);
		if  (itmFound != null ) {
			if  (itmFound.getUI_StyleRaw() == Types.BoolItemStyle.CHECKBOX || itmFound.getUI_StyleRaw() == Types.EnumItemStyle.CHECKBOX) {
					return null;
				}
				else if  (itmFound instanceof PeripheralItem && ((PeripheralItem)itmFound).isSharingAllowed()) {
					boolean sharingOn = ((PeripheralItem)itmFound).isSharingMode();
					// The image reflects the current sharing mode: shared_rt when on, shared_dt
					// when off.
					return InspectorResources.getSharedImage(sharingOn ? "shared_rt" : "shared_dt", "inspector"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
		}
		return null;
	}
	
	/**
	 * Determines if label is checkbox image should be shown.
	 * 
	 * @param item item to show
	 * @return true if image should be shown.
	 */
	public static boolean showedAsCheckBox(InspItem item) {
		// Only enabled checkbox items without text, not forced to a read-only label, are drawn as
		// checkboxes.
		if (CheckCellEditor.isCheckBoxWithoutText(item)
				&& item.getUI_DisplayAsLabel() != Types.ItemLabelStyle.READONLY_LABEL) {
			if (item.isItemEnabled()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Transforms PE image to image with border.
	 * 
	 * @param imageId id of image
	 * @return transformed image or null.
	 */
	public static Image getSharedImageWithTableBorder(String imageId) {
		ImageRegistry imr = InspectorActivator.getDefault().getImageRegistry();
		// The prefix keeps bordered variants apart from the plain images stored under the same id.
		// Each variant is built once and cached in the plugin registry.
		String key = "MasterColumnLabelProvider(WithBorderForTable)/" + imageId; //$NON-NLS-1$
		Image image = imr.get(key);
		
		if (image != null) {
			return image;
		}
		
		image = SharedPEImages.getPEImage(imageId);
		if (image != null) {
			/*
			 * Transform image to another modified.
			 */
			imr.put(key, UtilsImage.addBorderForTable(image));
		}
		
		// Null when no PE image exists for the id; nothing is cached then.
		return imr.get(key);
	}
	/**
	 * Returns adjusted checkbox image for properties value.
	 * @param textValue displayed value
	 * @param inspItem 
	 * @return EImage
	 */
	public static Image getCheckBoxImage(@NonNull String textValue, @NonNull InspItem inspItem) {

		
		boolean boolValue = false;
		if  (inspItem.getUI_StyleRaw() == Types.BoolItemStyle.CHECKBOX
				|| (inspItem instanceof BoolGroupItem && ((BoolGroupItem)inspItem).getUI_ValueSelectionStyle() == Types.GroupValueSelectionStyle.CHECKBOX)) {			
			if (inspItem.getTypeSpec() != null) {
				List<IInspectorDropDownValue> ddVal = inspItem.getTypeSpec().getDropDownValues();
				// The first drop-down value's text means checked unless the true value is
				// switched. E.g. values "yes","no" with text "yes" give checked; with the switch,
				// unchecked. The list must be non-empty.
				boolValue = textValue.equals(ddVal.get(0).getText());
				if (BoolGraphicalEditor.isLogicalTrueValueSwitched(ddVal)) {
					boolValue = !boolValue;
				}
			}
			else {
				// Without a type spec a boolean checkbox is always shown checked.
				boolValue = true;
			}
		}
		else if (inspItem.getUI_StyleRaw() == Types.EnumItemStyle.CHECKBOX) {
			boolValue = ButtonEnumGraphicalEditor.convertEnumItemToBool(textValue, inspItem.getTypeSpec());			
		}
		
		// Non-editable items get the disabled look of the same checkbox image.
		boolean editable = TablePropertyEditingSupport.isEditPossible(inspItem);
		return UtilsImage.getNativLookCheckboxSharedImage(boolValue,
				 editable, 0);

		

	}

	/**
	 * According to the type of the cell style 
	 * obtains the tooltip description.
	 * 
	 * @param element the element
	 * @return tooltip description
	 */
	@Override
	public String getToolTipText(Object element) {
		InspItem itmFound = getColumnItem(element);
		if  (itmFound != null) {
			// Flag 4 is always passed; 8 is added when editing support is enabled, giving 12.
			int flags = 4;
			if (infoProvider != null && infoProvider.isEditingSupportEnabled()) {
				flags |= 8;
			}
		    String tooltip = itmFound.getItemHintFromService(true, flags);
			tooltip = AbstractSWTPropertyEditor.appendDisabledMessageInTooltip(tooltip, itmFound);
			
			return tooltip;
		}
		else {
			return null;
		}
	}
	
	/**
	 * According to the type of the cell style 
	 * obtains the font.
	 * 
	 * @param element the element
	 * @return font of this cell
	 */
	@Override
	public Font getFont(Object element) {
		InspItem itmFound = getColumnItem(element);
		if (itmFound != null) {
			// Items that getText already reports as not applicable are not struck through; only
			// other disabled items are.
			if (!itmFound.isItemEnabled() && !itmFound.isDisabledByCondGroup(false) && !itmFound.isHiddenByEnumGroupInNewUI()) {
				return strikeFont;
			}
			else if (itmFound.isItemEnabled() && itmFound.isAutomaticValueAssigned()) {
				return italicFont;
			}
			else {
				return null;
			}
		}
		else {
			return super.getFont(element);
		}
	}
	
	/**
	 * Obtains decoration image for status of property.
	 * 
	 * @param property property
	 * @return adjusted image
	 */
	public static Image getStatusDecoratorImage(InspItem property) {
		Image img = null;
		// Disabled items never get a status decoration, and statuses other than 1 to 3 give none.
		if (property.isItemEnabled()) {
			byte byteStatus = property.getExtendedStatus(); 
			// 1 = error, 2 = warning, 3 = information
			switch (byteStatus) {
				case 1:
		            img = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
		            break;
		            
		        case 2:
		            img = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();
		            break;
		            
		        case 3:
		            img = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION).getImage();
		            break;
		            
		        default:
					break;
			}
		}
		return img;
	}
	

	/**
	 * Changes element image to automatic value image, when item has automatic
	 * value.
	 * 
	 * @param property property
	 * @return image
	 */
	public static Image getInformDecorationImage(InspItem property) {
		Image img = null;
		// Same condition as the italic font: only enabled items with an automatic value.
		if (property.isItemEnabled() && property.isAutomaticValueAssigned()) {
			img = SharedPEImages.getPEImage("automatic_small_on.gif"); //$NON-NLS-1$
		}
		return img;
	}	

}
