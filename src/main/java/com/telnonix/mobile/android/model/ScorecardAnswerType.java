package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class ScorecardAnswerType; fields are read through the ParseObject getters.
 */
@ParseClassName("ScorecardAnswerType")
public class ScorecardAnswerType extends ParseObject {
}
