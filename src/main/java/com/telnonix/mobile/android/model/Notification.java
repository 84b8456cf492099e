package com.telnonix.mobile.android.model;

import android.net.Uri;

import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

/**
 * A message sent to the user, of a NotificationType, with an optional promotion or service call.
 */
@ParseClassName("Notification")
public class Notification extends ParseObject {
	private static final int PAGE_SIZE = 10;

	public NotificationType getType() {
		return (NotificationType) getParseObject("type");
	}

	public String getName() {
		return getString("name");
	}

	public String getMessage() {
		return getString("message");
	}

	public Promotion getPromotion() {
		return (Promotion) getParseObject("promotion");
	}

	public String getPromotionName() {
		return getString("promotionName");
	}

	public Number getPrice() {
		return getNumber("price");
	}

	public Date getStartDate() {
		return getDate("startDate");
	}

	public String getServiceCallId() {
		return getString("serviceCallId");
	}

	public void setReceivedAt(Date receivedAt) {
		put("receivedAt", receivedAt);
	}

	/**
	 * twoway:/notification/objectId.
	 */
	public Uri getUri() {
		return new Uri.Builder().scheme("twoway").path("notification/" + getObjectId()).build();
	}

	/**
	 * With the local datastore on, Parse keeps no query cache and callers cache through pins, so
	 * this is the same query as createQueryWithoutCache.
	 */
	public static ParseQuery<Notification> createQuery() {
		return createQueryWithoutCache();
	}

	/**
	 * Newest first, with the type and the promotion (its product, principle, type and branches).
	 */
	public static ParseQuery<Notification> createQueryWithoutCache() {
		ParseQuery<Notification> query = ParseQuery.getQuery(Notification.class);
		query.include("type");
		query.include("promotion.product.principle");
		query.include("promotion.promotionType");
		query.include("promotion.branches");
		query.orderByDescending("createdAt");
		return query;
	}

	/**
	 * Fetches page number page (PAGE_SIZE notifications each) of the query.
	 */
	public static void findInBackground(FindCallback<Notification> callback, int page,
			ParseQuery<Notification> query) {
		query.setSkip(page * PAGE_SIZE);
		query.setLimit(PAGE_SIZE);
		query.findInBackground(callback);
	}
}
