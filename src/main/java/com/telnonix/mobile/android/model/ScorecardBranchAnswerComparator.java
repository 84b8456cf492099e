package com.telnonix.mobile.android.model;

import java.util.Comparator;

/**
 * Orders branch answers by their question's order, lowest first. The question must have its data
 * (included in the query or fetched), as getInt cannot read a bare pointer.
 */
public class ScorecardBranchAnswerComparator {
	private static final Comparator<ScorecardBranchAnswer> COMPARATOR = new Comparator<ScorecardBranchAnswer>() {
		@Override
		public int compare(ScorecardBranchAnswer a, ScorecardBranchAnswer b) {
			return Integer.compare(a.getScorecardQuestion().getOrder(), b.getScorecardQuestion().getOrder());
		}
	};

	public static Comparator<ScorecardBranchAnswer> get() {
		return COMPARATOR;
	}
}
