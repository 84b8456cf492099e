package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class AppFunctionality; fields are read through the ParseObject getters.
 */
@ParseClassName("AppFunctionality")
public class AppFunctionality extends ParseObject {
}
