/*
 * Reads the name of a promotion type from its Parse name field.
 */
package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The kind of a promotion.
 */
@ParseClassName("PromotionType")
public class PromotionType extends ParseObject {

	public String getName() {
		return getString("name");
	}
}
