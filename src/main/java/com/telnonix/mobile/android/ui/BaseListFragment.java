package com.telnonix.mobile.android.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.telnonix.mobile.android.R;

import it.gmariotti.cardslib.library.extra.staggeredgrid.internal.CardGridStaggeredArrayAdapter;
import it.gmariotti.cardslib.library.extra.staggeredgrid.view.CardGridStaggeredView;

/**
 * Base of the paged card lists. The subclass layout holds the list inside a swipe-refresh layout,
 * a progress view and a blank-slate view; the skip amount counts the pages loaded so far.
 */
public abstract class BaseListFragment extends BaseFragment {

    protected CardGridStaggeredView mListView;
    protected CardGridStaggeredArrayAdapter mCardArrayAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mProgressStatus;
    protected View mBlankSlateView;

    private int mSkipAmount = 0;

    /**
     * The card count when the next page was last asked for: the list asks again only once it has
     * grown, that is once that page came in with cards.
     */
    private int mPagedCount = 0;

    /**
     * 0 means no title was set.
     */
    private int mTitleResource = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (CardGridStaggeredView) view.findViewById(R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mProgressStatus = view.findViewById(R.id.progress_status);
        mBlankSlateView = view.findViewById(R.id.blank_slate_view);
        // Scrolled to the last card with no load running: the next page.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (mCardArrayAdapter != null && total > mPagedCount && first + visible == total) {
                    mPagedCount = total;
                    refreshContent(false);
                }
            }
        });
    }

    public void updateViewVisibility(int progress, int blank, int list) {
        mProgressStatus.setVisibility(progress);
        mBlankSlateView.setVisibility(blank);
        mListView.setVisibility(list);
    }

    /**
     * Subclasses load the content; this part starts over from the first page when clearList is
     * set. The shown cards stay until the next batch builds a new adapter in place of this one.
     */
    public void refreshContent(boolean clearList) {
        if (clearList) {
            setSkipAmount(0);
            mPagedCount = 0;
            mCardArrayAdapter = null;
        }
    }

    public int getSkipAmount() {
        return mSkipAmount;
    }

    public void setSkipAmount(int skipAmount) {
        mSkipAmount = skipAmount;
    }

    public void incrementSkipAmount(int amount) {
        mSkipAmount += amount;
    }

    public int getTitleResource() {
        return mTitleResource;
    }

    public void setTitleResource(int titleResource) {
        mTitleResource = titleResource;
    }
}
