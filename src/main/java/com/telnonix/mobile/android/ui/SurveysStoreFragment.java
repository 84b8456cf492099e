/*
 * Lists the scorecard instances whose branch is mBranch. The include fetches each instance's
 * scorecard in the same response, so getRowText can read the scorecard's name without another
 * request.
 */
package com.telnonix.mobile.android.ui;

import com.parse.ParseQuery;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.ScorecardBranchInstance;

/**
 * The store page listing the branch's scorecard instances by their scorecard's name.
 */
public class SurveysStoreFragment extends StoreListFragment<ScorecardBranchInstance> {

    @Override
    public int getTitleResourceId() {
        return R.string.title_tab_surveys;
    }

    @Override
    protected ParseQuery<ScorecardBranchInstance> createQuery() {
        // Without the include, getParseObject("scorecard") would return a pointer with no name
        // field to read.
        return ParseQuery.getQuery(ScorecardBranchInstance.class).whereEqualTo("branch", mBranch)
                .include("scorecard");
    }

    @Override
    protected String getRowText(ScorecardBranchInstance instance) {
        return instance.getParseObject("scorecard").getString("name");
    }
}
