package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Scorecard; fields are read through the ParseObject getters.
 */
@ParseClassName("Scorecard")
public class Scorecard extends ParseObject {
}
