package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Ranking; fields are read through the ParseObject getters.
 */
@ParseClassName("Ranking")
public class Ranking extends ParseObject {
}
