package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Notes; fields are read through the ParseObject getters.
 */
@ParseClassName("Notes")
public class Notes extends ParseObject {
}
