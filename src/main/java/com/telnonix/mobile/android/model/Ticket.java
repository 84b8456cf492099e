package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class Ticket; fields are read through the ParseObject getters.
 */
@ParseClassName("Ticket")
public class Ticket extends ParseObject {
}
