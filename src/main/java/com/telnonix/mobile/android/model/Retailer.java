package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Retailer; fields are read through the ParseObject getters.
 */
@ParseClassName("Retailer")
public class Retailer extends ParseObject {
}
