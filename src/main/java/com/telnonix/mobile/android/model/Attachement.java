package com.telnonix.mobile.android.model;

import java.io.Serializable;

/**
 * A file attached to a news feed item, by its URL.
 */
public class Attachement implements Serializable {
	private String url;

	public Attachement(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
