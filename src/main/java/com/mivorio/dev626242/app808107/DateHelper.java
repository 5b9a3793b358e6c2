/*
 * Turns the current time into text of one fixed pattern and such text back into a Date; both
 * directions use the default time zone and US digits.
 */
package com.mivorio.dev626242.app808107;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are stored as text that sorts in time order, so SQL can compare them with >=.
 */
public final class DateHelper {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DateHelper() {
	}

	public static String currentDateString() {
		// A new formatter per call, since SimpleDateFormat keeps mutable state between calls and
		// callers may be on different threads.
		return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
	}

	/**
	 * Returns null for text that is not in the stored format.
	 */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
		} catch (ParseException ex) {
			return null;
		}
	}
}
