package com.telnonix.mobile.android.interfaces;

import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Callback for an asynchronous Parse task that returns one ParseObject.
 */
public interface ParseObjectCallback {
	void onParseAsyncTaskComplete(ParseObject results);
	void onParseAsyncTaskError(ParseException e);
}
