package com.telnonix.mobile.android.interfaces;

/**
 * Result of an image upload; state names the transfer state or the error.
 */
public interface ImageUploadCallback {
	void onSuccess(String state);
	void onFailure(String state);
}
