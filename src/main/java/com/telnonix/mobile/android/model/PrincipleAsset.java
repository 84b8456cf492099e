package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class PrincipleAsset; fields are read through the ParseObject getters.
 */
@ParseClassName("PrincipleAsset")
public class PrincipleAsset extends ParseObject {
}
