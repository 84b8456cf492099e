package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class ActivationType; fields are read through the ParseObject getters.
 */
@ParseClassName("ActivationType")
public class ActivationType extends ParseObject {
}
