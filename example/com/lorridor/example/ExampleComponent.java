package com.lorridor.example;

import com.lorridor.core.Bean;
import com.lorridor.core.HWitems.PeripheralCtrl;
import com.lorridor.core.HWitems.SignName;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.AddrItem;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.BtmpFileItem;
import com.lorridor.core.items.CardItem;
import com.lorridor.core.items.CpuFreqItem;
import com.lorridor.core.items.DateItem;
import com.lorridor.core.items.DirectoryItem;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.EventItem;
import com.lorridor.core.items.EventName;
import com.lorridor.core.items.FileItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.InitCodeItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.MethodItem;
import com.lorridor.core.items.RealItem;
import com.lorridor.core.items.RunXtrnDllItem;
import com.lorridor.core.items.SpeedItem;
import com.lorridor.core.items.StringItem;
import com.lorridor.core.items.StringListItem;
import com.lorridor.core.items.TimeItem;
import com.lorridor.core.items.TimingItem;
import com.lorridor.core.items.UsedResourceItem;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * The example's component: a Bean whose properties hold one item of every kind and style that the
 * graphical inspector maps to an editor, with methods and events.
 */
public class ExampleComponent {

	private ExampleComponent() {}

	public static Bean create() {
		Bean bean = new Bean("ExampleComponent"); //$NON-NLS-1$
		bean.setOptionsEntryString("UI_GraphicalInspectorGroupTabs", "Timer,Pins"); //$NON-NLS-1$ //$NON-NLS-2$

		GroupItem texts = group(null, "Texts", "Text values", Types.GroupItemStyle.GROUP); //$NON-NLS-1$ //$NON-NLS-2$
		add(texts, new StringItem("Name", "Name"), "Timer1", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		RealItem ratio = add(texts, new RealItem("Ratio", "Ratio"), "0.5", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ratio.setRange(0, 1);
		add(texts, new CardItem("Count", "Count"), "4", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new AddrItem("Address", "Base address"), "0x40000000", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new TimeItem("Time", "Start time"), "12:30:00", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new DateItem("Date", "Build date"), "2026-12-17", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new TimingItem("Period", "Period"), "10 ms", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new EventName("EventName", "Event name"), "Timer1_OnOverflow", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new SignName("Signal", "Signal name"), "TMR_CLK", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new CpuFreqItem("CpuFreq", "CPU frequency"), "48.0", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		StringItem broken = add(texts, new StringItem("Prefix", "Prefix (in error)"), "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		broken.setMinLength(3);
		add(texts, new StringItem("Label", "Label"), "Read-only text", Types.StringItemStyle.LABEL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new StringItem("Highlighted", "Highlighted label"), "Important", Types.StringItemStyle.HIGHLIGHTED_LABEL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(texts, new StringItem("Html", "HTML label"), "<b>Bold</b> and <i>italic</i>", Types.StringItemStyle.HTML_LABEL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		StringListItem memo = add(texts, new StringListItem("Memo", "Memo"), null, Types.StringListItemStyle.MEMO); //$NON-NLS-1$ //$NON-NLS-2$
		memo.setExtraValue(new String[] {"first line", "second line"}); //$NON-NLS-1$ //$NON-NLS-2$
		StringListItem lines = add(texts, new StringListItem("Lines", "Lines"), null, Types.StringListItemStyle.EXTERNAL_EDITOR); //$NON-NLS-1$ //$NON-NLS-2$
		lines.setExtraValue(new String[] {"alpha", "beta"}); //$NON-NLS-1$ //$NON-NLS-2$

		GroupItem numbers = group(null, "Numbers", "Integers", Types.GroupItemStyle.PANE); //$NON-NLS-1$ //$NON-NLS-2$
		integer(numbers, "Plain", null); //$NON-NLS-1$
		integer(numbers, "EditBox", Types.IntegerItemStyle.EDITBOX); //$NON-NLS-1$
		IntegerItem radix = integer(numbers, "Radix", Types.IntegerItemStyle.EDITBOX_WITH_RADIX_BUTTON); //$NON-NLS-1$
		radix.setRadix(Types.TIntgBase.radix16);
		radix.setAutoSelectedText("16"); //$NON-NLS-1$
		integer(numbers, "Recommended", Types.IntegerItemStyle.EDITBOX_WITH_RADIX_BUTTON).setRecommendedDropDownValues(Arrays.asList("8", "16", "32")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		integer(numbers, "Buttons", Types.IntegerItemStyle.BUTTONS_ARRAY); //$NON-NLS-1$
		integer(numbers, "CheckBoxes", Types.IntegerItemStyle.CHECK_BOX_ARRAY); //$NON-NLS-1$
		integer(numbers, "EditButtons", Types.IntegerItemStyle.EDITBOX_WITH_BUTTONS_ARRAY); //$NON-NLS-1$
		integer(numbers, "EditCheckBoxes", Types.IntegerItemStyle.EDITBOX_WITH_CHECK_BOX_ARRAY); //$NON-NLS-1$
		integer(numbers, "Progress", Types.IntegerItemStyle.PROGRESS_BAR).setReadOnly(true); //$NON-NLS-1$

		GroupItem choices = group(null, "Choices", "Choices", Types.GroupItemStyle.GROUP); //$NON-NLS-1$ //$NON-NLS-2$
		BoolItem enable = add(choices, new BoolItem("Enable", "Enable"), "true", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		enable.setItemHint("Turns the <b>timer</b> on"); //$NON-NLS-1$
		add(choices, new InitCodeItem("Init", "Initialization code"), "true", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(choices, new SpeedItem("HighSpeed", "High speed mode"), "false", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(choices, new UsedResourceItem("UsesDma", "Uses DMA"), "false", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (Types.EnumItemStyle style : Types.EnumItemStyle.values()) {
			EnumItem item = add(choices, new EnumItem("Mode" + style, "Mode (" + style + ")"), null, style); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// A button or check box is a two-valued enum: its last value is the checked one.
			boolean twoValued = style == Types.EnumItemStyle.BUTTON || style == Types.EnumItemStyle.CHECKBOX;
			values(item, twoValued ? new String[] {"Off", "On"} : new String[] {"Off", "Slow", "Fast"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			item.setText(twoValued ? "On" : "Slow"); //$NON-NLS-1$ //$NON-NLS-2$
			// The vertical radios take a value of their own.
			item.setCustomValueSupported(style == Types.EnumItemStyle.RADIO, null, null);
		}
		// Custom values need a component that ignores light errors.
		bean.setLightErrorsIgnored(true);
		EnumItem divider = add(choices, new EnumItem("Divider", "Divider (custom values 1..64)"), null, Types.EnumItemStyle.COMBO); //$NON-NLS-1$ //$NON-NLS-2$
		values(divider, "1", "2", "4", "8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		divider.setCustomValueSupported(true, BigInteger.ONE, BigInteger.valueOf(64));
		divider.setText("2"); //$NON-NLS-1$
		PeripheralCtrl peripheral = add(choices, new PeripheralCtrl("Peripheral", "Peripheral (sharing)"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
		values(peripheral, "TPM0", "TPM1"); //$NON-NLS-1$ //$NON-NLS-2$
		peripheral.setSharingAllowed(true);
		peripheral.setText("TPM0"); //$NON-NLS-1$
		InheritedItem inherited = add(choices, new InheritedItem("Inherited", "Inherited component"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
		values(inherited, "TimerUnit1"); //$NON-NLS-1$
		inherited.setText("TimerUnit1"); //$NON-NLS-1$
		inherited.setBean(inheritedUnit());

		GroupItem files = group(null, "Files", "Files", Types.GroupItemStyle.GROUP); //$NON-NLS-1$ //$NON-NLS-2$
		FileItem file = add(files, new FileItem("File", "Source file"), "main.c", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		file.filter = "*.c;*.h"; //$NON-NLS-1$
		add(files, new BtmpFileItem("Bitmap", "Bitmap"), "logo.bmp", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(files, new DirectoryItem("Folder", "Output folder"), "build", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		RunXtrnDllItem action = add(files, new RunXtrnDllItem("Generate", "Generate"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
		action.setUI_ActionCaption("Generate code"); //$NON-NLS-1$

		GroupItem timer = group(null, "Timer", "Timer", Types.GroupItemStyle.TAB); //$NON-NLS-1$ //$NON-NLS-2$
		BoolGroupItem interrupt = add(timer, new BoolGroupItem("Interrupt", "Interrupt"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
		values(interrupt, "Enabled", "Disabled"); //$NON-NLS-1$ //$NON-NLS-2$
		interrupt.setText("Enabled"); //$NON-NLS-1$
		add(interrupt, new StringItem("Handler", "Handler"), "Timer1_OnInterrupt", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		EnumGroupItem clock = add(timer, new EnumGroupItem("Clock", "Clock source"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
		values(clock, "Internal", "External"); //$NON-NLS-1$ //$NON-NLS-2$
		clock.setText("Internal"); //$NON-NLS-1$
		clock.addItem("Internal", new StringItem("Prescaler", "Prescaler")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		clock.addItem("External", new StringItem("Pin", "Clock pin")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		clock.getChildren().get(0).setText("1"); //$NON-NLS-1$
		clock.getChildren().get(1).setText("PTA1"); //$NON-NLS-1$
		// Displayed as a label instead of its editor.
		add(timer, new IntegerItem("Ticks", "Ticks per period"), "480", null).setUI_DisplayAsLabel(Types.ItemLabelStyle.READONLY_LABEL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		GroupItem pins = group(null, "Pins", "Pins", Types.GroupItemStyle.TAB); //$NON-NLS-1$ //$NON-NLS-2$
		ListItem list = add(pins, new ListItem("PinList", "Pin list"), null, Types.GroupItemStyle.MASTER_DETAIL_TABLE); //$NON-NLS-1$ //$NON-NLS-2$
		GroupItem row = new GroupItem("Pin", "Pin"); //$NON-NLS-1$ //$NON-NLS-2$
		add(row, new StringItem("PinName", "Pin name"), "PTA0", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		values(add(row, new BoolItem("PinPullUp", "Pull-up"), "false", null), "true", "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		list.setRowTemplate(row);
		list.setItemsLimits(1, 8);
		list.setText("3"); //$NON-NLS-1$
		GroupItem table = group(pins, "Channels", "Channels", Types.GroupItemStyle.TABLE); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < 2; i++) {
			GroupItem channel = group(table, "Channel" + i, "Channel " + i, Types.GroupItemStyle.GROUP); //$NON-NLS-1$ //$NON-NLS-2$
			add(channel, new StringItem("ChannelName" + i, "Name"), "CH" + i, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			values(add(channel, new BoolItem("ChannelOn" + i, "On"), "true", null), "true", "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
		for (GroupItem top : new GroupItem[] {texts, numbers, choices, files, timer, pins}) {
			bean.getProperties().addItem(top);
		}

		// Symbols are unique in the component: the editors find their item by symbol.
		bean.getMethods().addItem(withText(new MethodItem("EnableMethod", "Enable"), "true")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		bean.getMethods().addItem(withText(new MethodItem("Disable", "Disable"), "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		GroupItem events = group(null, "Events", "Events", Types.GroupItemStyle.GROUP); //$NON-NLS-1$ //$NON-NLS-2$
		for (String name : new String[] {"OnInterrupt", "OnOverflow"}) { //$NON-NLS-1$ //$NON-NLS-2$
			EventItem event = add(events, new EventItem(name, name), null, null);
			values(event, "Enabled", "Disabled"); //$NON-NLS-1$ //$NON-NLS-2$
			event.setText(name.equals("OnInterrupt") ? "Enabled" : "Disabled"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			add(event, new EventName(name + "Name", "Handler"), "Timer1_" + name, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		bean.getEvents().addItem(events);
		return bean;
	}

	/** The component the inherited item refers to, shown when its ">" button is pressed. */
	private static Bean inheritedUnit() {
		Bean unit = new Bean("TimerUnit1"); //$NON-NLS-1$
		GroupItem settings = group(null, "UnitSettings", "Unit settings", Types.GroupItemStyle.GROUP); //$NON-NLS-1$ //$NON-NLS-2$
		add(settings, new StringItem("UnitName", "Unit name"), "TU1", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		unit.getProperties().addItem(settings);
		return unit;
	}

	private static GroupItem group(GroupPred parent, String symbol, String name, Types.GroupItemStyle style) {
		GroupItem group = new GroupItem(symbol, name);
		group.setUI_Style(style);
		if (parent != null) {
			parent.addItem(group);
		}
		return group;
	}

	private static <T extends InspItem> T add(GroupPred parent, T item, String text, Object style) {
		item.setUI_Style(style);
		parent.addItem(item);
		return text == null ? item : withText(item, text);
	}

	private static <T extends InspItem> T withText(T item, String text) {
		item.setText(text);
		return item;
	}

	private static IntegerItem integer(GroupPred parent, String symbol, Types.IntegerItemStyle style) {
		IntegerItem item = add(parent, new IntegerItem(symbol, symbol + " integer"), null, style); //$NON-NLS-1$
		item.setRange(BigInteger.ZERO, BigInteger.valueOf(255));
		item.setEnabledRadixes(15);
		item.setUI_IntegerButtons(8, Types.IntegerItemFirstBit.MSB, "1", "0", "b", 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		item.setText("5"); //$NON-NLS-1$
		return item;
	}

	private static void values(InspItem item, String... texts) {
		for (String text : texts) {
			item.addDropDownValue(text, text);
		}
	}
}
