package com.telnonix.mobile.android.model;

import java.io.Serializable;

/**
 * One function the user may use, an entry of the local FunctionDB list.
 */
public class Functionality implements Serializable {
}
