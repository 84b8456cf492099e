package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class UserTask; fields are read through the ParseObject getters.
 */
@ParseClassName("UserTask")
public class UserTask extends ParseObject {
}
