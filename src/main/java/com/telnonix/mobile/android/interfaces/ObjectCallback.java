/*
 * Receives an asynchronous Parse task's result object or its ParseException.
 */
package com.telnonix.mobile.android.interfaces;

import com.parse.ParseException;

public interface ObjectCallback {
    void onParseAsyncTaskComplete(Object obj);
    void onParseAsyncTaskError(ParseException e);
}
