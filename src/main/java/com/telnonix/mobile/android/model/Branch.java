package com.telnonix.mobile.android.model;

import android.content.Context;
import android.net.Uri;

import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.AppStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A store. Its "user" pointer names the field user the store belongs to.
 */
@ParseClassName("Branch")
public class Branch extends ParseObject {
	private static final int PAGE_SIZE = 10;

	public String getName() {
		return getString("name");
	}

	public String getAddress() {
		return getString("address");
	}

	public ParseGeoPoint getGeoLocation() {
		return getParseGeoPoint("geoLocation");
	}

	/**
	 * twoway:/branch/objectId, read back by getBranchId.
	 */
	public Uri getUri() {
		return new Uri.Builder().scheme("twoway").path("branch/" + getObjectId()).build();
	}

	public static String getBranchId(Uri uri) {
		return uri.getLastPathSegment();
	}

	/**
	 * Nearest first when useLocation is set and a location is given, else by name.
	 */
	private static ParseQuery<Branch> createQuery(boolean useLocation, ParseGeoPoint location) {
		ParseQuery<Branch> query = ParseQuery.getQuery(Branch.class);
		if (useLocation && location != null)
			query.whereNear("geoLocation", location);
		else
			query.orderByAscending("name");
		return query;
	}

	/**
	 * Search: branches whose name contains text, only the current user's when isFieldUser. A
	 * search always asks the network, so context is not used.
	 */
	public static void findInBackground(String text, boolean useLocation, boolean isFieldUser,
			FindCallback<Branch> callback, Context context) {
		ParseQuery<Branch> query = createQuery(useLocation, null);
		query.whereContains("name", text);
		if (isFieldUser)
			query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.findInBackground(callback);
	}

	/**
	 * Page number page (PAGE_SIZE branches each), only a field user's own, read from the pin
	 * pinName when offline.
	 */
	public static void findInBackground(Context context, String pinName, FindCallback<Branch> callback,
			int page, boolean useLocation, ParseGeoPoint location) {
		ParseQuery<Branch> query = createQuery(useLocation, location);
		if ("FIELD-USER".equals(ParseUser.getCurrentUser().getString("userType")))
			query.whereEqualTo("user", ParseUser.getCurrentUser());
		if (!AppStatus.getInstance(context).isOnline())
			query.fromPin(pinName);
		query.setSkip(page * PAGE_SIZE);
		query.setLimit(PAGE_SIZE);
		query.findInBackground(callback);
	}

	/**
	 * The given branches whose user is the current user; none for a null list.
	 */
	public static List<Branch> getUserBranchesByUserID(List<Branch> branches) {
		List<Branch> userBranches = new ArrayList<Branch>();
		String userId = ParseUser.getCurrentUser().getObjectId();
		if (branches != null) {
			for (Branch branch : branches) {
				ParseUser user = branch.getParseUser("user");
				if (user != null && userId.equals(user.getObjectId()))
					userBranches.add(branch);
			}
		}
		return userBranches;
	}
}
