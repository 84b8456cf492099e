package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class TicketOption; fields are read through the ParseObject getters.
 */
@ParseClassName("TicketOption")
public class TicketOption extends ParseObject {
}
