package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Agency; fields are read through the ParseObject getters.
 */
@ParseClassName("Agency")
public class Agency extends ParseObject {
}
