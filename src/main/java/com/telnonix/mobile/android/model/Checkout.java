package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * A checkout of a user ("user") at a branch ("branch").
 */
@ParseClassName("Checkout")
public class Checkout extends ParseObject {

	/**
	 * The current user's checkouts at branch, newest first, without included pointers.
	 */
	public static ParseQuery<Checkout> createLightQuery(Branch branch) {
		ParseQuery<Checkout> query = ParseQuery.getQuery(Checkout.class);
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.whereEqualTo("branch", branch);
		query.orderByDescending("createdAt");
		return query;
	}
}
