package com.lorridor.core.defs;

/**
 * Enumerations of the item definitions: UI styles, layouts and display options.
 */
public class Types {

	/** Where an item can be shown. */
	public enum DisplayItemIn {
		/** In every inspector view. */
		ALL,
		/** Only in the graphical inspector. */
		GRAPHICAL_VIEW,
		/** Only in the classic (table) inspector. */
		CLASSIC_VIEW,
		/** Nowhere. */
		NOWHERE;

		public boolean canBeDisplayedInGraphical() {
			return this == ALL || this == GRAPHICAL_VIEW;
		}

		public boolean canBeDisplayed() {
			return this != NOWHERE;
		}
	}

	/** How a bool item is edited. */
	public enum BoolItemStyle {
		CHECKBOX, BUTTON, DROPDOWN, RADIO
	}

	/** How an enum item is edited. */
	public enum EnumItemStyle {
		COMBO, DROPDOWN, RADIO, HORIZONTAL_RADIO, BUTTON, CHECKBOX;

		/**
		 * @return true when the drop-down text stands for logical true ("true", "yes", "on",
		 *         "enabled", "enable", "1"; case ignored)
		 */
		public static boolean isLogicalTrueValue(String text) {
			if (text == null) {
				return false;
			}
			switch (text.trim().toLowerCase()) {
			case "true": case "yes": case "on": case "enabled": case "enable": case "1":
				return true;
			default:
				return false;
			}
		}
	}

	/** How a group is shown. */
	public enum GroupItemStyle {
		GROUP, PANE, TAB, TABLE, MASTER_DETAIL_TABLE;

		/** @return true for the table styles */
		public boolean isTableStyle() {
			return this == TABLE || this == MASTER_DETAIL_TABLE;
		}
	}

	/** How the value of a bool or enum group is chosen. */
	public enum GroupValueSelectionStyle {
		CHECKBOX, DROPDOWN, RADIO
	}

	/** Which bit an integer's first button stands for. */
	public enum IntegerItemFirstBit {
		LSB, MSB
	}

	/** How an integer item is edited. */
	public enum IntegerItemStyle {
		EDITBOX, EDITBOX_WITH_RADIX_BUTTON, BUTTONS_ARRAY, CHECK_BOX_ARRAY, EDITBOX_WITH_BUTTONS_ARRAY,
		EDITBOX_WITH_CHECK_BOX_ARRAY, PROGRESS_BAR
	}

	/** Where the extra (detail) text of an item is shown. */
	public enum ItemDisplayExtraText {
		DISPLAY_AUTO_POSITION, DISPLAY_BELOW, DISPLAY_RIGHT, DO_NOT_DISPLAY, DISPLAY_IN_TOOLTIP
	}

	/** Whether and how an item is shown as a label instead of an editor. */
	public enum ItemLabelStyle {
		NO, LABEL, READONLY_LABEL, HIGHLIGHTED_LABEL
	}

	/** How a string item is shown. */
	public enum StringItemStyle {
		EDITBOX, LABEL, HIGHLIGHTED_LABEL, HTML_LABEL
	}

	/** How a string list item is edited. */
	public enum StringListItemStyle {
		MEMO, EXTERNAL_EDITOR
	}

	/** Layout of the children of a group. */
	public enum UI_Layout {
		DEFAULT, ROWS, WRAPPED_ROWS, WRAPPED_ROWS_LABELS_ABOVE, COLUMNS
	}

	/**
	 * Radix of an integer. Each radix has a bit in the enabled-radix mask: 1 = bin, 2 = oct,
	 * 4 = dec, 8 = hex.
	 */
	public enum TIntgBase {
		radix2(2, 1), radix8(8, 2), radix10(10, 4), radix16(16, 8);

		private final int radix;

		private final int maskBit;

		TIntgBase(int radix, int maskBit) {
			this.radix = radix;
			this.maskBit = maskBit;
		}

		/** @return 2, 8, 10 or 16 */
		public int getRadixIntValue() {
			return radix;
		}

		/** @return the bit of this radix in an enabled-radix mask */
		public int getMaskBit() {
			return maskBit;
		}

		/**
		 * @param enabledMask enabled-radix mask
		 * @return the next radix after this one (cycling 2, 8, 10, 16) whose bit is in the mask;
		 *         this radix when no other one is enabled
		 */
		public TIntgBase nextEnabled(int enabledMask) {
			TIntgBase[] all = values();
			for (int i = 1; i < all.length; i++) {
				TIntgBase next = all[(ordinal() + i) % all.length];
				if ((enabledMask & next.maskBit) != 0) {
					return next;
				}
			}
			return this;
		}
	}
}
