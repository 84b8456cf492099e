package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class TaskValueCollection; fields are read through the ParseObject getters.
 */
@ParseClassName("TaskValueCollection")
public class TaskValueCollection extends ParseObject {
}
