package com.telnonix.mobile.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text for display.
 */
public class DateUtils {

	/**
	 * A time in milliseconds as e.g. "05 March 2026 14:30", in the device's time zone.
	 */
	public static String getFormatDate(long time) {
		return new SimpleDateFormat("dd MMMM yyyy HH:mm").format(new Date(time));
	}
}
