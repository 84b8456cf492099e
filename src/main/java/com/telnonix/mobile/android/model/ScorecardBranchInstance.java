package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The Parse class ScorecardBranchInstance; fields are read through the ParseObject getters.
 */
@ParseClassName("ScorecardBranchInstance")
public class ScorecardBranchInstance extends ParseObject {
}
