package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class ScorecardCategory; fields are read through the ParseObject getters.
 */
@ParseClassName("ScorecardCategory")
public class ScorecardCategory extends ParseObject {
}
