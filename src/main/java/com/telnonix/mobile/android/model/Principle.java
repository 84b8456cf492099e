package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A supplier; thumbnail is the URL of its image.
 */
@ParseClassName("Principle")
public class Principle extends ParseObject {

	public String getName() {
		return getString("name");
	}

	public String getThumbnail() {
		return getString("thumbnail");
	}
}
