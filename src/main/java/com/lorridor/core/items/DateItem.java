package com.lorridor.core.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date "yyyy-MM-dd" within a range (checked while min is before max).
 */
public class DateItem extends InspItem {

	private Date minDate = parse("1900-01-01"); //$NON-NLS-1$

	private Date maxDate = parse("2099-12-31"); //$NON-NLS-1$

	public DateItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @return the value as date, null while it is not a date
	 */
	public Date getDate() {
		return parse(getText());
	}

	public Date getMinDate() {
		return minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setDateRange(Date min, Date max) {
		minDate = min;
		maxDate = max;
	}

	@Override
	protected String getValueError(String text) {
		Date date = parse(text);
		if (date == null) {
			return "\"" + text + "\" is not a date yyyy-MM-dd"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (minDate.before(maxDate) && (date.before(minDate) || date.after(maxDate))) {
			return "Date " + text + " is out of range"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	private static Date parse(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
		format.setLenient(false);
		try {
			return text == null ? null : format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
