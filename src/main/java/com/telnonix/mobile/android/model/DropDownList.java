package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class DropDownList; fields are read through the ParseObject getters.
 */
@ParseClassName("DropDownList")
public class DropDownList extends ParseObject {
}
