package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Photo; fields are read through the ParseObject getters.
 */
@ParseClassName("Photo")
public class Photo extends ParseObject {
}
