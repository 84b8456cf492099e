package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Task; fields are read through the ParseObject getters.
 */
@ParseClassName("Task")
public class Task extends ParseObject {
}
