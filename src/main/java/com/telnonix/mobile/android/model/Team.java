package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Team; fields are read through the ParseObject getters.
 */
@ParseClassName("Team")
public class Team extends ParseObject {
}
