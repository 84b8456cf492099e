package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Correspondence; fields are read through the ParseObject getters.
 */
@ParseClassName("Correspondence")
public class Correspondence extends ParseObject {
}
