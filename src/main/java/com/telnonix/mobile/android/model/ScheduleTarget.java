package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class ScheduleTarget; fields are read through the ParseObject getters.
 */
@ParseClassName("ScheduleTarget")
public class ScheduleTarget extends ParseObject {
}
