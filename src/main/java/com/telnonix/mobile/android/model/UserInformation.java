package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class UserInformation; fields are read through the ParseObject getters.
 */
@ParseClassName("UserInformation")
public class UserInformation extends ParseObject {
}
