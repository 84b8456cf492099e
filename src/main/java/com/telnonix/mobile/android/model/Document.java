package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Document; fields are read through the ParseObject getters.
 */
@ParseClassName("Document")
public class Document extends ParseObject {
}
