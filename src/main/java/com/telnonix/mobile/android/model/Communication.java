package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Communication; fields are read through the ParseObject getters.
 */
@ParseClassName("Communication")
public class Communication extends ParseObject {
}
