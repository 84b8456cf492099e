package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class AgencyLabel; fields are read through the ParseObject getters.
 */
@ParseClassName("AgencyLabel")
public class AgencyLabel extends ParseObject {
}
