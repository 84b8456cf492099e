package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class TaskValue; fields are read through the ParseObject getters.
 */
@ParseClassName("TaskValue")
public class TaskValue extends ParseObject {
}
