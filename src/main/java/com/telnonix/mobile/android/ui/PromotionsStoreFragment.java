/*
 * Lists, newest first, the promotions whose branches field matches the page's branch; for an array
 * field, Parse's whereEqualTo matches rows whose array contains the branch, so one promotion can
 * appear on several store pages.
 */
package com.telnonix.mobile.android.ui;

import com.parse.ParseQuery;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Promotion;

/**
 * The store page listing the promotions whose branches include the branch.
 */
public class PromotionsStoreFragment extends StoreListFragment<Promotion> {

    @Override
    public int getTitleResourceId() {
        return R.string.title_tab_promotions;
    }

    @Override
    protected ParseQuery<Promotion> createQuery() {
        return ParseQuery.getQuery(Promotion.class).whereEqualTo("branches", mBranch);
    }

    @Override
    protected String getRowText(Promotion promotion) {
        return promotion.getString("name");
    }
}
