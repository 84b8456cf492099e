package com.telnonix.mobile.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection. Each call reads the given context's
 * ConnectivityManager, so nothing is kept between calls.
 */
public class AppStatus {
	private final ConnectivityManager connectivityManager;

	private AppStatus(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static AppStatus getInstance(Context context) {
		return new AppStatus(context);
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isOnline() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
