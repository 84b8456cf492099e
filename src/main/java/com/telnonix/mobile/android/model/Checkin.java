package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * A checkin of a user ("user") at a branch ("branch").
 */
@ParseClassName("Checkin")
public class Checkin extends ParseObject {

	/**
	 * The current user's checkins at branch, newest first, without included pointers.
	 */
	public static ParseQuery<Checkin> createLightQuery(Branch branch) {
		ParseQuery<Checkin> query = ParseQuery.getQuery(Checkin.class);
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.whereEqualTo("branch", branch);
		query.orderByDescending("createdAt");
		return query;
	}

	/**
	 * Checked in when there is a checkin newer than the latest checkout, or no checkout: the rule
	 * the store page's menu label follows.
	 */
	public static boolean isCheckedIn(Checkin checkin, Checkout checkout) {
		return checkin != null && (checkout == null
				|| checkin.getCreatedAt().getTime() > checkout.getCreatedAt().getTime());
	}
}
