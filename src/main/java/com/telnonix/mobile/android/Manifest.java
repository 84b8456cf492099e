/*
 * Holds the string names of the app's custom Android permissions, grouped in a nested permission
 * class.
 */
package com.telnonix.mobile.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.telnonix.cbagroup.mobile.android.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.telnonix.cbagroup.mobile.android.locationapi.maps.permission.MAPS_RECEIVE";
  }
}
