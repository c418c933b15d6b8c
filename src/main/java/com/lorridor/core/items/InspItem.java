package com.lorridor.core.items;

import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.InspList;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.defs.Types;
import com.lorridor.core.defs.Types.DisplayItemIn;
import com.lorridor.core.defs.Types.ItemDisplayExtraText;
import com.lorridor.core.defs.Types.ItemLabelStyle;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.InspectorDropDownItemTypeSpec;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An item of a component: a property, method or event shown in the inspector.
 * <p>
 * The value is kept as text. An item may have an automatic value (the auto-selected text); while
 * it is assigned, {@link #getText()} returns it. The status is computed from the current value:
 * 0 = ok, 1 = error, 2 = warning, with {@link #getErrorText()}. Every change of the value or of a
 * state notifies the item's listeners and then the owning component's listeners.
 */
public class InspItem implements Cloneable {

	private static class ListenerEntry {
		final IInspItemChangeListener listener;

		final int mask;

		ListenerEntry(IInspItemChangeListener listener, int mask) {
			this.listener = listener;
			this.mask = mask;
		}
	}

	private String symbol;

	/** Symbol without a row suffix; null when equal to the symbol. */
	private String symbolForSave;

	private String itemName;

	private String itemHint;

	private String editorId;

	private InspItem parent;

	private InspList list;

	/** Children; only groups add to it. */
	protected ArrayList<InspItem> children = new ArrayList<InspItem>();

	private List<ListenerEntry> listeners = new CopyOnWriteArrayList<ListenerEntry>();

	/** The explicit value. */
	protected volatile String text = ""; //$NON-NLS-1$

	/** The automatic value; null when the item has none. */
	private volatile String autoSelectedText;

	private volatile boolean automaticAssigned;

	private volatile boolean enabled = true;

	private boolean readOnly;

	private boolean visible = true;

	private byte viewLevel;

	private Object uiStyle;

	private ItemLabelStyle displayAsLabel = ItemLabelStyle.NO;

	private DisplayItemIn displayIn = DisplayItemIn.ALL;

	private ItemDisplayExtraText displayExtraText = ItemDisplayExtraText.DISPLAY_AUTO_POSITION;

	private String detailText;

	private List<String> recommendedValues;

	private volatile Object extraValue;

	/** The value of the parent enum group for which this item is shown; null: always shown. */
	String enumGroupValue;

	/** Type specs (lists of drop-down values); the first one added is current. */
	protected List<InspectorDropDownItemTypeSpec> typeSpecs = new ArrayList<InspectorDropDownItemTypeSpec>();

	/** The current type spec, or null. */
	protected InspectorDropDownItemTypeSpec typeSpec;

	public InspItem() {
	}

	/**
	 * @param symbol unique symbol in its component
	 * @param itemName name shown to the user
	 */
	public InspItem(String symbol, String itemName) {
		this.symbol = symbol;
		this.itemName = itemName;
	}

	// ---------------------------------------------------------------- identity and tree

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * @return the symbol without the suffix that makes a list row's copy unique
	 */
	public String getSymbolForSave() {
		return symbolForSave != null ? symbolForSave : symbol;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemHint() {
		return itemHint;
	}

	public void setItemHint(String itemHint) {
		this.itemHint = itemHint;
	}

	/**
	 * @return id of a custom editor, or null
	 */
	public String getEditorId() {
		return editorId;
	}

	public void setEditorId(String editorId) {
		this.editorId = editorId;
	}

	public InspItem getParent() {
		return parent;
	}

	/**
	 * @return the ancestors, outermost first
	 */
	public InspItem[] getParentPath() {
		ArrayList<InspItem> path = new ArrayList<InspItem>();
		for (InspItem p = parent; p != null; p = p.parent) {
			path.add(0, p);
		}
		return path.toArray(new InspItem[path.size()]);
	}

	/**
	 * @return the children (live list, do not modify)
	 */
	public ArrayList<InspItem> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** Makes the child belong to this item, unless it already has a parent. */
	void adopt(InspItem child) {
		if (child.parent == null) {
			child.parent = this;
		}
		if (list != null) {
			child.setList(list);
		}
	}

	public InspList getList() {
		return list;
	}

	/**
	 * Attaches this item and its descendants that belong to no list yet to the list.
	 */
	public void setList(InspList list) {
		if (this.list == null) {
			this.list = list;
		}
		for (InspItem child : children) {
			child.setList(list);
		}
	}

	/**
	 * @return the owning component (the owner of the item's list), or null
	 */
	public Object getCompOwner() {
		return list != null ? list.getOwner() : null;
	}

	/**
	 * @return the project of the owning component, or null
	 */
	public IPEProject getProject() {
		Object owner = getCompOwner();
		return owner instanceof IComponent ? ((IComponent) owner).getProject() : null;
	}

	/**
	 * @return this item, its owner or its project when it is an instance of the class, else null
	 */
	public Object getAdapter(Class<?> adapter) {
		for (Object candidate : new Object[] { this, getCompOwner(), getProject() }) {
			if (adapter.isInstance(candidate)) {
				return candidate;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- value

	/**
	 * @return the value: the automatic value while it is assigned, else the explicit value
	 */
	public String getText() {
		return isAutomaticValueAssigned() ? autoSelectedText : text;
	}

	/**
	 * @return the value as shown in the UI
	 */
	public String getUI_Text() {
		return getText();
	}

	/**
	 * Sets the value. For an item with an automatic value, an empty text or
	 * {@link CommonStrings#AUTOMATIC_ITEM_VALUE} assigns the automatic value; any other text is
	 * an explicit value. A text that changes nothing (value, automatic state, extra value) notifies
	 * no one.
	 */
	public void setText(String newText) {
		if (applyChange(newText)) {
			changed(getValueChangeType(), false);
		}
	}

	/**
	 * Like {@link #setText(String)}, but the caller does not wait for the listeners: called in a
	 * UI thread, the notification runs later from its event loop and several changes are sent
	 * together.
	 */
	public void setTextOnBackground(String newText) {
		if (applyChange(newText)) {
			changed(getValueChangeType(), true);
		}
	}

	/**
	 * @return true when the text changed the value, the automatic state or the extra value
	 */
	private boolean applyChange(String newText) {
		Object[] before = {getText(), isAutomaticValueAssigned(), getExtraValue(0)};
		applyText(newText);
		return !Arrays.deepEquals(before, new Object[] {getText(), isAutomaticValueAssigned(), getExtraValue(0)});
	}

	/**
	 * Stores a new value without notifying.
	 */
	protected void applyText(String newText) {
		if (assignsAutomaticValue(newText)) {
			automaticAssigned = true;
			return;
		}
		automaticAssigned = false;
		text = newText == null ? "" : newText; //$NON-NLS-1$
	}

	/**
	 * @return true when the text assigns the automatic value: the item has one and the text is
	 *         empty or {@link CommonStrings#AUTOMATIC_ITEM_VALUE}
	 */
	protected boolean assignsAutomaticValue(String newText) {
		return isAutomaticValueAssignable()
				&& (newText == null || newText.isEmpty() || CommonStrings.AUTOMATIC_ITEM_VALUE.equals(newText));
	}

	/**
	 * @return the change type of a value change of this item
	 */
	protected int getValueChangeType() {
		return IInspItemChangeListener.VALUE_CHANGED;
	}

	/**
	 * @param index 0: the extra value of the item (a custom value, the lines of a string list...)
	 * @return the extra value, null for other indexes
	 */
	public Object getExtraValue(int index) {
		return index == 0 ? extraValue : null;
	}

	public void setExtraValue(Object value) {
		extraValue = value;
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}

	// ---------------------------------------------------------------- automatic value

	/**
	 * @return the automatic value, or null when the item has none
	 */
	public String getAutoSelectedText() {
		return autoSelectedText;
	}

	/**
	 * Sets the automatic value; null removes it.
	 */
	public void setAutoSelectedText(String autoText) {
		autoSelectedText = autoText;
		if (autoText == null) {
			automaticAssigned = false;
		}
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}

	public boolean isAutomaticValueAssignable() {
		return autoSelectedText != null;
	}

	public boolean isAutomaticValueAssigned() {
		return automaticAssigned && autoSelectedText != null;
	}

	/**
	 * @return false when the automatic value must stay: the item is read only
	 */
	public boolean canBeAutomaticValueTurnedOff() {
		return !isReadOnly();
	}

	/**
	 * @param assigned true: the value follows the automatic value; false: the current automatic
	 *            value becomes the explicit value. Refused when not assignable or, for false, when
	 *            the automatic value cannot be turned off.
	 */
	public void setAutomaticValueAssigned(boolean assigned) {
		if (assigned == isAutomaticValueAssigned() || !isAutomaticValueAssignable()
				|| (!assigned && !canBeAutomaticValueTurnedOff())) {
			return;
		}
		if (!assigned) {
			text = autoSelectedText;
		}
		automaticAssigned = assigned;
		changed(getValueChangeType(), false);
	}

	// ---------------------------------------------------------------- status

	/**
	 * @return 0 = ok, 1 = error, 2 = warning
	 */
	public int getStatus() {
		if (getValueError(getText()) != null) {
			return 1;
		}
		return getValueWarning(getText()) != null ? 2 : 0;
	}

	/**
	 * @return the text of the error or warning, null when the status is 0
	 */
	public String getErrorText() {
		String error = getValueError(getText());
		return error != null ? error : getValueWarning(getText());
	}

	/**
	 * @return the worse status of this item and of its enabled, visible descendants, as a byte
	 *         (1 = error, 2 = warning)
	 */
	public byte getExtendedStatus() {
		int status = getStatus();
		for (InspItem child : children) {
			if (status == 1) {
				break;
			}
			if (child.isItemEnabled() && child.isVisible()) {
				int childStatus = child.getExtendedStatus();
				if (childStatus != 0) {
					status = childStatus;
				}
			}
		}
		return (byte) status;
	}

	/**
	 * Validation of a value: by default it must be one of the drop-down values, if any.
	 * @return the error text, or null when the value is valid
	 */
	protected String getValueError(String value) {
		List<String> values = getDropDownTexts();
		if (!values.isEmpty() && !values.contains(value)) {
			return "\"" + value + "\" is not one of the allowed values"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	/**
	 * @return a warning for a valid value that is not one of the recommended values, or null
	 */
	protected String getValueWarning(String value) {
		if (recommendedValues != null && !recommendedValues.isEmpty() && !isRecommendedValue(value)) {
			return "\"" + value + "\" is not a recommended value"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	/**
	 * @return true when the value equals one of the recommended values
	 */
	protected boolean isRecommendedValue(String value) {
		return recommendedValues.contains(value);
	}

	/**
	 * @return the error or warning text while the status is not 0, else the detail text
	 */
	public String getExtraText() {
		String statusText = getErrorText();
		if (statusText != null) {
			return statusText;
		}
		return detailText != null ? detailText : ""; //$NON-NLS-1$
	}

	/**
	 * @return the text shown beside the value: see {@link #getExtraText()}
	 */
	public String getUI_DetailText() {
		return getExtraText();
	}

	public void setUI_DetailText(String detailText) {
		this.detailText = detailText;
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}

	// ---------------------------------------------------------------- hints

	/**
	 * @param html true to separate parts with HTML paragraphs, else with new lines
	 * @param flags 4: add the error or warning text; 8: the detail text is already shown below the
	 *            value, so the status text is not repeated
	 * @return the hint, null when there is nothing to show
	 */
	public String getItemHintFromService(boolean html, int flags) {
		StringBuilder hint = new StringBuilder(itemHint != null ? itemHint : ""); //$NON-NLS-1$
		String statusText = getErrorText();
		if ((flags & 4) != 0 && (flags & 8) == 0 && statusText != null) {
			if (hint.length() > 0) {
				hint.append(html ? "<p/>" : "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			hint.append(statusText);
		}
		return hint.length() == 0 ? null : hint.toString();
	}

	// ---------------------------------------------------------------- state

	/**
	 * @return true when the item is enabled itself and its parent enables its children (a
	 *         switched-off bool group, a failed condition, a hidden enum-group branch or a
	 *         disabled group disable it)
	 */
	public boolean isItemEnabled() {
		if (!enabled) {
			return false;
		}
		if (parent == null) {
			return true;
		}
		return parent.areChildrenEnabled() && !isHiddenByOwnEnumGroup();
	}

	public void setItemEnabled(boolean enabled) {
		this.enabled = enabled;
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}

	/**
	 * @return true when the children of this item are enabled; groups override it
	 */
	public boolean areChildrenEnabled() {
		return isItemEnabled();
	}

	/**
	 * @return true when the item or an ancestor is read only
	 */
	public boolean isReadOnly() {
		return readOnly || (parent != null && parent.isReadOnly());
	}

	/**
	 * @return true when the item itself is defined read only
	 */
	public boolean isItemReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}

	/**
	 * @return true when the item and its ancestors are visible
	 */
	public boolean isVisible() {
		return visible && (parent == null || parent.isVisible());
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		changed(IInspItemChangeListener.STRUCTURE_CHANGED, false);
	}

	/**
	 * @return the items level from which the item is editable
	 */
	public byte getUI_ViewLevel() {
		return viewLevel;
	}

	public void setUI_ViewLevel(byte viewLevel) {
		this.viewLevel = viewLevel;
	}

	/**
	 * @return true when an enum group above this item shows another value's children
	 */
	public boolean isHiddenByEnumGroupInNewUI() {
		for (InspItem item = this; item != null; item = item.parent) {
			if (item.isHiddenByOwnEnumGroup()) {
				return true;
			}
		}
		return false;
	}

	private boolean isHiddenByOwnEnumGroup() {
		return parent instanceof EnumGroupItem && enumGroupValue != null && !enumGroupValue.equals(parent.getText());
	}

	/**
	 * @param includeSelf true to check this item too when it is a conditional group
	 * @return true when a conditional group above this item (or this one) has its condition not met
	 */
	public boolean isDisabledByCondGroup(boolean includeSelf) {
		for (InspItem item = includeSelf ? this : parent; item != null; item = item.parent) {
			if (item instanceof ConditionalGroupPred && !((ConditionalGroupPred) item).isConditionMet()) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- UI definition

	/**
	 * @return the style constant of one of the Types.*Style enums, compared by identity; null when
	 *         the default editor of the item class is used
	 */
	public Object getUI_StyleRaw() {
		return uiStyle;
	}

	public void setUI_Style(Object uiStyle) {
		this.uiStyle = uiStyle;
	}

	/**
	 * @return the label style: the one set, else LABEL or HIGHLIGHTED_LABEL for a string item
	 *         styled so, else NO
	 */
	public ItemLabelStyle getUI_DisplayAsLabel() {
		if (displayAsLabel != ItemLabelStyle.NO) {
			return displayAsLabel;
		}
		if (uiStyle == Types.StringItemStyle.LABEL) {
			return ItemLabelStyle.LABEL;
		}
		return uiStyle == Types.StringItemStyle.HIGHLIGHTED_LABEL ? ItemLabelStyle.HIGHLIGHTED_LABEL : ItemLabelStyle.NO;
	}

	public void setUI_DisplayAsLabel(ItemLabelStyle displayAsLabel) {
		this.displayAsLabel = displayAsLabel;
	}

	public DisplayItemIn getUI_DisplayIn() {
		return displayIn;
	}

	public void setUI_DisplayIn(DisplayItemIn displayIn) {
		this.displayIn = displayIn;
	}

	public ItemDisplayExtraText getUI_DisplayExtraText() {
		return displayExtraText;
	}

	public void setUI_DisplayExtraText(ItemDisplayExtraText displayExtraText) {
		this.displayExtraText = displayExtraText;
	}

	/**
	 * @return true when the item and all its siblings are check boxes
	 */
	public boolean isInTheListWithUICheckBoxesOnly() {
		if (parent == null) {
			return false;
		}
		for (InspItem sibling : parent.children) {
			Object style = sibling.getUI_StyleRaw();
			if (style != Types.BoolItemStyle.CHECKBOX && style != Types.EnumItemStyle.CHECKBOX) {
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- drop-down and recommended values

	/**
	 * @return the current type spec, or null when the item has no drop-down values
	 */
	public IInspectorDropDownItemTypeSpec getTypeSpec() {
		return typeSpec;
	}

	/**
	 * Adds a type spec; the first one becomes current.
	 */
	public void addTypeSpec(InspectorDropDownItemTypeSpec spec) {
		typeSpecs.add(spec);
		if (typeSpec == null) {
			typeSpec = spec;
		}
	}

	/**
	 * Appends a drop-down value to the current type spec (created on the first call).
	 */
	public void addDropDownValue(String valueText, String description) {
		if (typeSpec == null) {
			addTypeSpec(new InspectorDropDownItemTypeSpec(symbol));
		}
		typeSpec.addValue(new InspectorDropDownValueAndStatus(valueText, description));
	}

	/**
	 * @return the values of the current type spec; empty when there is none
	 */
	public List<IInspectorDropDownValue> getDropDownValues() {
		return typeSpec != null ? typeSpec.getDropDownValues() : Collections.<IInspectorDropDownValue>emptyList();
	}

	/**
	 * @return the drop-down values with their status
	 */
	public List<IInspectorDropDownValueAndStatus> getDropDownValuesWithStatus() {
		List<IInspectorDropDownValueAndStatus> result = new ArrayList<IInspectorDropDownValueAndStatus>();
		for (IInspectorDropDownValue value : getDropDownValues()) {
			result.add(value instanceof IInspectorDropDownValueAndStatus ? (IInspectorDropDownValueAndStatus) value
					: new InspectorDropDownValueAndStatus(value.getText(), value.getDescription()));
		}
		return result;
	}

	/**
	 * @return the texts of the drop-down values, without the automatic value entry
	 */
	public List<String> getDropDownTexts() {
		List<String> texts = new ArrayList<String>();
		for (IInspectorDropDownValue value : getDropDownValues()) {
			if (!CommonStrings.AUTOMATIC_ITEM_VALUE.equals(value.getText())) {
				texts.add(value.getText());
			}
		}
		return texts;
	}

	/**
	 * @return the values a popup offers: the drop-down values, else the recommended values, with
	 *         the automatic value entry when the item has an automatic value
	 */
	public List<String> getPopupValuesWithAutomatic() {
		List<String> values = getDropDownTexts();
		if (values.isEmpty() && recommendedValues != null) {
			values.addAll(recommendedValues);
		}
		if (isAutomaticValueAssignable()) {
			values.add(CommonStrings.AUTOMATIC_ITEM_VALUE);
		}
		return values;
	}

	public boolean isRecommendedDropDownValuesSupported() {
		return recommendedValues != null;
	}

	/**
	 * @return the recommended values, or null when the item has none
	 */
	public List<String> getRecommendedDropDownValues() {
		return recommendedValues;
	}

	/**
	 * @param values the recommended values; null for none. A value outside them is a warning.
	 */
	public void setRecommendedDropDownValues(List<String> values) {
		recommendedValues = values == null ? null : new ArrayList<String>(values);
		changed(IInspItemChangeListener.VALUE_CHANGED, false);
	}

	// ---------------------------------------------------------------- listeners

	/**
	 * @param mask the change types to receive: {@link IInspItemChangeListener#VALUE_CHANGED},
	 *            {@link IInspItemChangeListener#STRUCTURE_CHANGED} or both
	 */
	public void addListener(IInspItemChangeListener listener, int mask) {
		removeListener(listener);
		listeners.add(new ListenerEntry(listener, mask));
	}

	public void removeListener(IInspItemChangeListener listener) {
		for (ListenerEntry entry : listeners) {
			if (entry.listener == listener) {
				listeners.remove(entry);
			}
		}
	}

	/**
	 * Tells the listeners of this item and of its ancestors that this item changed.
	 */
	public void fireItemChanged(int type) {
		for (InspItem item = this; item != null; item = item.parent) {
			for (ListenerEntry entry : item.listeners) {
				if ((entry.mask & type) != 0) {
					entry.listener.itemChanged(type, this, null);
				}
			}
		}
	}

	/**
	 * Notifies a change: through the owning component when there is one, else to the listeners.
	 * @param deferred see {@link #setTextOnBackground(String)}
	 */
	protected void changed(int type, boolean deferred) {
		Object owner = getCompOwner();
		if (owner instanceof Comp) {
			((Comp) owner).itemChanged(this, type, deferred);
		} else {
			fireItemChanged(type);
		}
	}

	// ---------------------------------------------------------------- copies

	/**
	 * @return a deep copy without parent, list and listeners, whose symbols (and those of its
	 *         descendants) end with the suffix; their symbols for save stay the original symbols
	 */
	protected InspItem copyItem(String symbolSuffix) {
		InspItem copy;
		try {
			copy = (InspItem) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		copy.symbolForSave = getSymbolForSave();
		copy.symbol = symbol + symbolSuffix;
		copy.parent = null;
		copy.list = null;
		copy.listeners = new CopyOnWriteArrayList<ListenerEntry>();
		copy.children = new ArrayList<InspItem>();
		copy.typeSpecs = new ArrayList<InspectorDropDownItemTypeSpec>(typeSpecs);
		copy.recommendedValues = recommendedValues == null ? null : new ArrayList<String>(recommendedValues);
		for (InspItem child : children) {
			InspItem childCopy = child.copyItem(symbolSuffix);
			childCopy.parent = copy;
			copy.children.add(childCopy);
		}
		return copy;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + symbol + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
