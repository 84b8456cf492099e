package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Tier; fields are read through the ParseObject getters.
 */
@ParseClassName("Tier")
public class Tier extends ParseObject {
}
