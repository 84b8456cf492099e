package com.telnonix.mobile.android.interfaces;

import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;

/**
 * Callback for a Parse cloud call; the call picks the method that fits its result's shape.
 */
public interface ParseObjectCallbackListener {
	void onParseAsyncTaskComplete(HashMap<String, List<ParseObject>> results);
	void onParseAsyncTaskError(ParseException e);
	void onParseAsyncTaskMapComplete(HashMap<String, List<HashMap<String, Object>>> results);
	void onParseAsyncTaskListComplete(List<HashMap<String, Object>> results);
	void onParseAsyncTaskBooleanComplete(Boolean object);
}
