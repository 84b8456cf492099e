/*
 * Reads a product's name and its principle pointer from its Parse fields.
 */
package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A product, made by a principle.
 */
@ParseClassName("Product")
public class Product extends ParseObject {

	public String getName() {
		return getString("name");
	}

	public Principle getPrinciple() {
		// The principle has data only when the query included it.
		return (Principle) getParseObject("principle");
	}
}
