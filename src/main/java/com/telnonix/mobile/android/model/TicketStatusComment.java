package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class TicketStatusComment; fields are read through the ParseObject getters.
 */
@ParseClassName("TicketStatusComment")
public class TicketStatusComment extends ParseObject {
}
