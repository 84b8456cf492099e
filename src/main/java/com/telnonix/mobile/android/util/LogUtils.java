package com.telnonix.mobile.android.util;

import android.util.Log;

/**
 * Log tags and debug logging.
 */
public class LogUtils {

	/**
	 * The class's simple name as the tag.
	 */
	public static String makeLogTag(Class cls) {
		return cls.getSimpleName();
	}

	public static void LOGD(String tag, String message) {
		Log.d(tag, message);
	}
}
