package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Reason; fields are read through the ParseObject getters.
 */
@ParseClassName("Reason")
public class Reason extends ParseObject {
}
