package com.lorridor.ui.swt.widgets;

import com.lorridor.ui.swt.ITooltipProvider2;
import com.lorridor.ui.swt.SWTFactoryProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Editable combo with instant search: a text field, an arrow that opens the list of all items, and
 * a drop-down list that narrows to the items whose text contains what is typed (case ignored).
 * <p>
 * The value ({@link #getText()}) is the item whose text is shown (case ignored unless custom values
 * are allowed); else, when custom values are allowed, the typed text (resolved through the
 * converter); else the empty text; else the value stays the last accepted one and the typed text
 * is put back to it on Enter or focus loss. {@link #setText(String)} always sets the value.
 * <p>
 * Events on the receiver: Modify when the text changes; Selection when an item is picked with the
 * mouse; DefaultSelection on Enter (an item highlighted in the open list is picked first);
 * FocusIn, FocusOut, KeyDown, KeyUp and Traverse of the text field. Esc with the list open only
 * closes the list; a click outside the widget and its list closes it too. Listeners added with
 * {@link #addReselectItemValueListener(Listener)} hear an item picked, or Enter pressed, when the
 * value stays the same.
 * <p>
 * Style bits: SWT.BORDER, SWT.READ_ONLY (the text cannot be typed in; items can be picked).
 */
public class InstantSearchList extends Composite
{
	private static final int MAX_VISIBLE_ROWS = 10;
	private static final int ARROW_WIDTH = 14;

	private final Text text;
	private final Canvas arrow;
	/** The drop-down list and its shell, created when first needed. */
	private Shell popup;
	Table list;
	private final Listener popupHider = event -> hidePopup();
	/** Display filter of mouse clicks while the list is open. */
	private final Listener outsideClick = this::closeOnOutsideClick;

	private final List<String> items = new ArrayList<String>();
	private final Map<String, String> itemToolTips = new HashMap<String, String>();
	private Map<String, String> errorItems;
	private Image errorImage;
	private boolean allowCustomValue;
	private IItemValueToDropDownTextConverter converter;
	private final List<Listener> reselectListeners = new ArrayList<Listener>();

	private String value = ""; //$NON-NLS-1$
	/** Value at the last pick, Enter, focus loss or setText: a pick that keeps it is a re-selection. */
	private String committedValue = ""; //$NON-NLS-1$
	/** Set while the text is changed by code: no narrowing of the list then. */
	private boolean settingText;
	/** Set while setText runs: the given value is taken as is. */
	private boolean forcingValue;

	public InstantSearchList(Composite parent, int style)
	{
		super(parent, style & SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		setLayout(layout);
		text = new Text(this, SWT.SINGLE | (style & SWT.READ_ONLY));
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		setBackground(text.getBackground());
		arrow = new Canvas(this, SWT.NO_FOCUS);
		// The height hint keeps the canvas from asking its default 64 pixels; it fills the row
		GridData arrowData = new GridData(SWT.FILL, SWT.FILL, false, true);
		arrowData.widthHint = ARROW_WIDTH;
		arrowData.heightHint = 1;
		arrow.setLayoutData(arrowData);
		arrow.addListener(SWT.Paint, event -> {
			Rectangle area = arrow.getClientArea();
			int x = area.width / 2;
			int y = area.height / 2;
			event.gc.setBackground(getDisplay().getSystemColor(isEnabled() ? SWT.COLOR_WIDGET_FOREGROUND : SWT.COLOR_WIDGET_NORMAL_SHADOW));
			event.gc.fillPolygon(new int[] {x - 4, y - 2, x + 4, y - 2, x, y + 2});
		});
		arrow.addListener(SWT.MouseDown, event -> {
			if (isPopupVisible())
			{
				hidePopup();
			}
			else
			{
				text.setFocus();
				showList(""); //$NON-NLS-1$
			}
		});

		text.addListener(SWT.Modify, event -> {
			if (!forcingValue)
			{
				takeValueFrom(text.getText());
			}
			if (!settingText)
			{
				showList(text.getText());
			}
			forward(event);
		});
		text.addListener(SWT.KeyDown, event -> {
			if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_UP)
			{
				moveInList(event.keyCode == SWT.ARROW_DOWN);
				event.doit = false;
			}
			else if (event.character == SWT.CR && isPopupVisible() && list.getSelectionIndex() >= 0)
			{
				// Enter takes the highlighted item before key listeners read the value
				setTextQuietly(toText((String)list.getSelection()[0].getData()));
			}
			forward(event);
		});
		text.addListener(SWT.Traverse, event -> {
			if (event.detail == SWT.TRAVERSE_ESCAPE && isPopupVisible())
			{
				hidePopup();
				event.doit = false;
				return;
			}
			forward(event);
		});
		text.addListener(SWT.DefaultSelection, event -> {
			commit(true);
			forward(event);
		});
		text.addListener(SWT.FocusIn, this::forward);
		text.addListener(SWT.FocusOut, event -> {
			commit(false);
			forward(event);
		});
		text.addListener(SWT.KeyUp, this::forward);
		addListener(SWT.Dispose, event -> {
			if (popup != null)
			{
				hidePopup();
				getShell().removeListener(SWT.Move, popupHider);
				getShell().removeListener(SWT.Resize, popupHider);
				popup.dispose();
			}
		});
	}

	/**
	 * @return The value (see the class comment)
	 */
	public String getText()
	{
		checkWidget();
		return value;
	}

	/**
	 * Shows the text of the value (through the converter) and takes the value as is, whether an
	 * item or not.
	 */
	public void setText(String newValue)
	{
		checkWidget();
		value = newValue != null ? newValue : ""; //$NON-NLS-1$
		committedValue = value;
		forcingValue = true;
		try
		{
			setTextQuietly(toText(value));
		}
		finally
		{
			forcingValue = false;
		}
	}

	/**
	 * Sets the value as {@link #setText(String)} does and puts the caret at the end of the text.
	 */
	public void setSelection(String newValue)
	{
		setText(newValue);
		text.setSelection(text.getCharCount());
	}

	/** Selects the characters from x to y of the text field. */
	public void setSelection(Point selection)
	{
		checkWidget();
		text.setSelection(selection);
	}

	/**
	 * @return Start (x) and end (y) of the selected characters of the text field
	 */
	public Point getSelection()
	{
		checkWidget();
		return text.getSelection();
	}

	/** Replaces the items; their tooltips and error marks are forgotten. The text is kept. */
	public void setItems(String[] newItems)
	{
		checkWidget();
		items.clear();
		Collections.addAll(items, newItems);
		itemToolTips.clear();
		errorItems = null;
		refreshOpenList();
	}

	public void add(String item)
	{
		checkWidget();
		items.add(item);
		refreshOpenList();
	}

	/** Removes all items and their tooltips. The text is kept. */
	public void removeAll()
	{
		checkWidget();
		items.clear();
		itemToolTips.clear();
		refreshOpenList();
	}

	/**
	 * @return The items (values, not converted)
	 */
	public List<String> getItems()
	{
		checkWidget();
		return Collections.unmodifiableList(new ArrayList<String>(items));
	}

	/**
	 * @param allow True to take typed texts that match no item as values
	 */
	public void setAllowCustomValue(boolean allow)
	{
		checkWidget();
		allowCustomValue = allow;
	}

	/**
	 * @param itemConverter Converter between items and shown texts; null to show the items as they are
	 */
	public void setItemListConverter(IItemValueToDropDownTextConverter itemConverter)
	{
		checkWidget();
		converter = itemConverter;
	}

	/** Sets the tooltip (simple HTML) of an item in the drop-down list. */
	public void addItemToolTip(String item, String toolTip)
	{
		checkWidget();
		itemToolTips.put(item, toolTip);
	}

	/**
	 * Marks items in error: the drop-down list shows them with the image and their error message
	 * in the tooltip.
	 * @param errors Error message by item, or null for none
	 * @param image Image of the items in error (not disposed by the receiver)
	 */
	public void setErrorItems(Hashtable<String, String> errors, Image image)
	{
		checkWidget();
		errorItems = errors;
		errorImage = image;
		refreshOpenList();
	}

	/**
	 * Adds a listener told when an item is picked, or Enter pressed, and the value stays the same
	 * (event.widget is the receiver, event.text the value).
	 */
	public void addReselectItemValueListener(Listener listener)
	{
		checkWidget();
		reselectListeners.add(listener);
	}

	/**
	 * @return False when created with SWT.READ_ONLY
	 */
	public boolean getEditable()
	{
		checkWidget();
		return text.getEditable();
	}

	public void cut()
	{
		checkWidget();
		text.cut();
	}

	public void copy()
	{
		checkWidget();
		text.copy();
	}

	public void paste()
	{
		checkWidget();
		text.paste();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (!enabled)
		{
			hidePopup();
		}
		arrow.redraw();
	}

	@Override
	public void setFont(Font font)
	{
		super.setFont(font);
		text.setFont(font);
		layout(true);
	}

	@Override
	public void setForeground(Color color)
	{
		super.setForeground(color);
		text.setForeground(color);
	}

	@Override
	public void setMenu(Menu menu)
	{
		super.setMenu(menu);
		text.setMenu(menu);
	}

	/** Passes an event of the text field on to the listeners of the receiver. */
	private void forward(Event event)
	{
		Event copy = new Event();
		copy.time = event.time;
		copy.character = event.character;
		copy.keyCode = event.keyCode;
		copy.keyLocation = event.keyLocation;
		copy.stateMask = event.stateMask;
		copy.detail = event.detail;
		copy.doit = event.doit;
		copy.text = event.text;
		notifyListeners(event.type, copy);
		event.doit = copy.doit;
		event.detail = copy.detail;
	}

	/** Updates the value from a shown text, unless the text is refused. */
	private void takeValueFrom(String shown)
	{
		String item = findItem(shown);
		if (item != null)
		{
			value = item;
		}
		else if (shown.isEmpty() || allowCustomValue)
		{
			String resolved = converter != null ? converter.resolveTextInToItemValue(shown) : null;
			value = resolved != null ? resolved : shown;
		}
	}

	/**
	 * Ends an edit: a refused text is put back to the value, an item typed in another case is
	 * shown as the item. On a pick or Enter (reselect true), the reselect listeners hear a value
	 * that did not change.
	 */
	private void commit(boolean reselect)
	{
		hidePopup();
		String shown = text.getText();
		String item = findItem(shown);
		String wanted = item != null ? toText(item) : shown.isEmpty() || allowCustomValue ? shown : toText(value);
		if (!wanted.equals(shown))
		{
			setTextQuietly(wanted);
		}
		if (reselect && value.equals(committedValue))
		{
			Event event = new Event();
			event.widget = this;
			event.display = getDisplay();
			event.text = value;
			for (Listener listener : new ArrayList<Listener>(reselectListeners))
			{
				listener.handleEvent(event);
			}
		}
		committedValue = value;
	}

	private void setTextQuietly(String shown)
	{
		settingText = true;
		try
		{
			text.setText(shown);
		}
		finally
		{
			settingText = false;
		}
	}

	private String toText(String item)
	{
		String shown = converter != null ? converter.convertItemValueToText(item) : null;
		return shown != null ? shown : item;
	}

	/**
	 * @return The item shown as the text (case ignored unless custom values are allowed), or null
	 */
	private String findItem(String shown)
	{
		for (String item : items)
		{
			String itemText = toText(item);
			if (allowCustomValue ? itemText.equals(shown) : itemText.equalsIgnoreCase(shown))
			{
				return item;
			}
		}
		return null;
	}

	private boolean isPopupVisible()
	{
		return popup != null && !popup.isDisposed() && popup.isVisible();
	}

	/**
	 * Fills the drop-down list with the items whose text contains the filter (all for an empty
	 * filter) and opens it while the text field has the focus and some item matches. The row of
	 * the text is highlighted; without one, the first row is when custom values are refused.
	 */
	private void showList(String filter)
	{
		createPopup();
		list.removeAll();
		String needle = filter.toLowerCase(Locale.ROOT);
		String current = text.getText();
		int selection = -1;
		for (String item : items)
		{
			String itemText = toText(item);
			if (itemText.toLowerCase(Locale.ROOT).contains(needle))
			{
				TableItem row = new TableItem(list, SWT.NONE);
				row.setText(itemText);
				row.setData(item);
				if (errorItems != null && errorItems.containsKey(item))
				{
					row.setImage(errorImage);
				}
				if (selection < 0 && itemText.equalsIgnoreCase(current))
				{
					selection = list.getItemCount() - 1;
				}
			}
		}
		if (selection < 0 && !allowCustomValue && !filter.isEmpty() && list.getItemCount() > 0)
		{
			selection = 0;
		}
		if (selection >= 0)
		{
			list.setSelection(selection);
		}
		else
		{
			list.deselectAll();
		}
		if (list.getItemCount() > 0 && text.isFocusControl())
		{
			openPopup();
		}
		else
		{
			hidePopup();
		}
	}

	private void refreshOpenList()
	{
		if (isPopupVisible())
		{
			showList(text.getText());
		}
	}

	/** Arrow keys: open the full list, or move the highlighted row of the open list. */
	private void moveInList(boolean down)
	{
		if (!isPopupVisible())
		{
			if (down)
			{
				showList(""); //$NON-NLS-1$
			}
			return;
		}
		int index = list.getSelectionIndex() + (down ? 1 : -1);
		if (index >= 0 && index < list.getItemCount())
		{
			list.setSelection(index);
		}
	}

	/** Puts the picked row's item in the text field; a click on a row gives Selection. */
	private void pick(TableItem row)
	{
		setTextQuietly(toText((String)row.getData()));
		text.setSelection(text.getCharCount());
		text.setFocus();
		commit(true);
		notifyListeners(SWT.Selection, new Event());
	}

	private void createPopup()
	{
		if (popup != null)
		{
			return;
		}
		popup = new Shell(getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
		popup.setLayout(new FillLayout());
		list = new Table(popup, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.NO_FOCUS);
		list.addListener(SWT.Selection, event -> pick((TableItem)event.item));
		SWTFactoryProxy.INSTANCE.createHtmlTooltip(list, new ITooltipProvider2()
		{
			@Override
			public String getToolTipText(Event event)
			{
				TableItem row = list.getItem(new Point(event.x, event.y));
				return row != null ? getItemToolTip((String)row.getData()) : null;
			}

			@Override
			public String getToolTipText()
			{
				return null;
			}
		});
		// The list stays under the text field: it closes when the window moves or resizes
		getShell().addListener(SWT.Move, popupHider);
		getShell().addListener(SWT.Resize, popupHider);
	}

	/** Tooltip of a row: the error message of the item, then its own tooltip. */
	private String getItemToolTip(String item)
	{
		String error = errorItems != null ? errorItems.get(item) : null;
		String toolTip = itemToolTips.get(item);
		if (error != null && toolTip != null)
		{
			return error + "<br>" + toolTip; //$NON-NLS-1$
		}
		return error != null ? error : toolTip;
	}

	/** Opens the list under the text field (above it when there is no room below). */
	private void openPopup()
	{
		list.setFont(getFont());
		int rows = Math.min(list.getItemCount(), MAX_VISIBLE_ROWS);
		Rectangle trim = list.computeTrim(0, 0, 0, rows * list.getItemHeight());
		Point size = getSize();
		int width = Math.max(size.x, list.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		Point location = toDisplay(0, size.y);
		Rectangle screen = getMonitor().getClientArea();
		if (location.y + trim.height > screen.y + screen.height)
		{
			location.y -= size.y + trim.height;
		}
		popup.setBounds(location.x, location.y, width, trim.height);
		if (list.getSelectionIndex() >= 0)
		{
			list.showSelection();
		}
		if (!popup.isVisible())
		{
			getDisplay().addFilter(SWT.MouseDown, outsideClick);
			popup.setVisible(true);
		}
	}

	/** Closes the open list on a click anywhere but on the list, the text field or the arrow. */
	private void closeOnOutsideClick(Event event)
	{
		if (event.widget != list && event.widget != text && event.widget != arrow)
		{
			hidePopup();
		}
	}

	private void hidePopup()
	{
		if (isPopupVisible())
		{
			getDisplay().removeFilter(SWT.MouseDown, outsideClick);
			popup.setVisible(false);
		}
	}
}
