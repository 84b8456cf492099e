package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Region; fields are read through the ParseObject getters.
 */
@ParseClassName("Region")
public class Region extends ParseObject {
}
