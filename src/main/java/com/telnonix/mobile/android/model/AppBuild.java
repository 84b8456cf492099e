package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class AppBuild; fields are read through the ParseObject getters.
 */
@ParseClassName("AppBuild")
public class AppBuild extends ParseObject {
}
