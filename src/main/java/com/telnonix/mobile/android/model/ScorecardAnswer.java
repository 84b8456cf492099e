package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class ScorecardAnswer; fields are read through the ParseObject getters.
 */
@ParseClassName("ScorecardAnswer")
public class ScorecardAnswer extends ParseObject {
}
