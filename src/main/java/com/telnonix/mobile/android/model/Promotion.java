/*
 * Reads a promotion's product, branch list and type from its Parse fields, and builds a
 * twoway:/promotion/objectId link for it.
 */
package com.telnonix.mobile.android.model;

import android.net.Uri;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

/**
 * A promotion of a product at a list of branches.
 */
@ParseClassName("Promotion")
public class Promotion extends ParseObject {

	public Product getProduct() {
		return (Product) getParseObject("product");
	}

	public List<Branch> getBranches() {
		// The branches hold data only when the query includes them, as Notification's query does
		// with promotion.branches.
		return getList("branches");
	}

	public PromotionType getPromotionType() {
		return (PromotionType) getParseObject("promotionType");
	}

	/**
	 * twoway:/promotion/objectId.
	 */
	public Uri getUri() {
		return new Uri.Builder().scheme("twoway").path("promotion/" + getObjectId()).build();
	}
}
