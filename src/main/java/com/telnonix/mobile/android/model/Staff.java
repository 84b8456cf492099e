package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Staff; fields are read through the ParseObject getters.
 */
@ParseClassName("Staff")
public class Staff extends ParseObject {
}
