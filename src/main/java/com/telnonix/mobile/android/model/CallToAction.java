package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class CallToAction; fields are read through the ParseObject getters.
 */
@ParseClassName("CallToAction")
public class CallToAction extends ParseObject {
}
