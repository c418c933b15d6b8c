/*
 * Checks that a text is a strict HH:mm:ss time within a range of Date values, all read as
 * milliseconds after midnight GMT.
 */
package com.lorridor.core.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A time "HH:mm:ss", read as elapsed time (GMT), within a range (checked while min < max).
 */
public class TimeItem extends InspItem {

	private Date minTime = new Date(0);

	/**
	 * 23:59:59 is 86399 seconds, so the default maximum is 86399000 ms.
	 */
	private Date maxTime = new Date((23 * 3600 + 59 * 60 + 59) * 1000L);

	public TimeItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	public Date getMinTime() {
		return minTime;
	}

	public Date getMaxTime() {
		return maxTime;
	}

	public void setTimeRange(Date min, Date max) {
		minTime = min;
		maxTime = max;
	}

	@Override
	protected String getValueError(String text) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss"); //$NON-NLS-1$
		// GMT keeps 00:00:00 at 0 ms, matching new Date(0); non-lenient parsing rejects fields out
		// of range, such as 25:00:00.
		format.setTimeZone(TimeZone.getTimeZone("Etc/GMT")); //$NON-NLS-1$
		format.setLenient(false);
		long time;
		try {
			time = format.parse(text.trim()).getTime();
		} catch (ParseException | NullPointerException e) {
			return "\"" + text + "\" is not a time HH:mm:ss"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		long min = minTime.getTime();
		long max = maxTime.getTime();
		// A range with min not below max turns the check off; 12:00:00 parses to 43200000 ms,
		// inside the default range.
		if (min < max && (time < min || time > max)) {
			return "Time " + text + " is out of range"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
