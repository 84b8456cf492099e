package com.telnonix.mobile.android;

/**
 * Parse connection settings read by TwoWayApp.onCreate when initializing the Parse client.
 */
public class Config {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String CLIENT_ID = "YOUR_CLIENT_KEY";
	// The Parse Server URL; the system property "parse.url" points runs at another server.
	public static final String URL = System.getProperty("parse.url", "https://parse-server.example/parse/");
	public static final String APP_NAME = "Workforce";
}
