package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A question of a scorecard; order is its place in the scorecard.
 */
@ParseClassName("ScorecardQuestion")
public class ScorecardQuestion extends ParseObject {

	public int getOrder() {
		return getInt("order");
	}
}
