package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class CallToActionCategory; fields are read through the ParseObject getters.
 */
@ParseClassName("CallToActionCategory")
public class CallToActionCategory extends ParseObject {
}
