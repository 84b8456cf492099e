package com.telnonix.mobile.android.interfaces;

import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;

/**
 * Callback for an asynchronous Parse task that returns lists of rows by key.
 */
public interface ParseArrayCallbackListener {
	void onParseAsyncTaskComplete(HashMap<String, List<HashMap<String, Object>>> results);
	void onParseAsyncTaskError(ParseException e);
}
