package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class TicketStatus; fields are read through the ParseObject getters.
 */
@ParseClassName("TicketStatus")
public class TicketStatus extends ParseObject {
}
