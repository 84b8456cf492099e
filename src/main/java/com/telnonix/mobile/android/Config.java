package com.telnonix.mobile.android;

/**
 * Parse connection settings read by TwoWayApp.onCreate when initializing the Parse client.
 */
public class Config {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String CLIENT_ID = "YOUR_CLIENT_KEY";
	public static final String URl = "https://parse-server.example/parse/";
	public static final String APP_NAME = "Workforce";
}
