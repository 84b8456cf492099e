package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class iSpy; fields are read through the ParseObject getters.
 */
@ParseClassName("iSpy")
public class iSpy extends ParseObject {
}
