/*
 * Shows the current user's branches as clickable cards in a staggered grid, loaded page by page
 * with Branch.findInBackground or replaced by the results of a search query. Both paths end in
 * handleBranches. It advances the base class's skip amount, hides the progress view and swaps the
 * list and blank-slate views. It builds cards in initCards and, for non-search pages while online,
 * repins every page loaded so far under a per-user pin name in updateCache. The fields it shares
 * include isSearching, the card adapter, the accumulated branch list and a scroll position
 * restored once from saved state. The host activity must implement BranchListFragmentListener or
 * onAttach throws, and every successful load ends with a call to its onComplete.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.telnonix.mobile.android.AppStatus;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.ui.card.BranchCard;
import com.telnonix.mobile.android.util.LogUtils;

import it.gmariotti.cardslib.library.extra.staggeredgrid.internal.CardGridStaggeredArrayAdapter;
import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

public class BranchListFragment extends BaseListFragment {
    private static final String TAG = LogUtils.makeLogTag(BranchListFragment.class);

    private static final String STATE_POSITION = "position";

    private static final String STATE_TOP = "top";

    /**
     * This is the first visible list position saved across recreation. It is INVALID_POSITION when
     * there is nothing left to restore.
     */
    private int mListViewStatePosition;

    /**
     * This is the pixel offset of the first visible row from the list top, and it is used together
     * with mListViewStatePosition.
     */
    private int mListViewStateTop;

    BranchListFragmentListener mCallback;

    private boolean useLocation = true;

    /**
     * While this is true, refreshContent skips its network load. queryBranches sets it, and
     * refreshContent(true) clears it.
     */
    private boolean isSearching = false;

    /**
     * This list collects every branch page loaded under a pin name since it was created, and it is
     * pinned again in full after each new page.
     */
    ArrayList<Branch> allBranches;

    /**
     * This is set only when the launching intent carries both coordinate extras; otherwise it
     * stays null.
     */
    private ParseGeoPoint geoLocation;

    public boolean isUseLocation() {
        return useLocation;
    }

    public void setUseLocation(boolean useLocation) {
        this.useLocation = useLocation;
    }

    public interface BranchListFragmentListener {
        public void onBranchItemClick(Branch branch);

        public void onComplete();
    }

    private final Card.OnCardClickListener mCardListener = new Card.OnCardClickListener() {
        @Override
        public void onClick(Card card, View view) {
            // The cast holds because initCards attaches this listener only to BranchCard
            // instances.
            mCallback.onBranchItemClick(((BranchCard) card).getBranch());
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (BranchListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BranchListFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().getIntent().hasExtra("longitude")
                && getActivity().getIntent().hasExtra("latitude")) {
            // The 0.0 defaults are never used because both extras were checked above.
            // ParseGeoPoint takes latitude first, which is why the arguments appear in swapped
            // order.
            double longitude = getActivity().getIntent().getDoubleExtra("longitude", 0.0d);
            double latitude = getActivity().getIntent().getDoubleExtra("latitude", 0.0d);
            geoLocation = new ParseGeoPoint(latitude, longitude);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_branches_list, container,
                false);

        if (savedInstanceState != null) {
            // Restore last state for checked position.
            mListViewStatePosition = savedInstanceState.getInt(STATE_POSITION, -1);
            // A saved bundle without STATE_POSITION gives -1, which matches
            // AdapterView.INVALID_POSITION, so nothing is restored.
            mListViewStateTop = savedInstanceState.getInt(STATE_TOP, 0);
        } else {
            // Initialize list view state.
            mListViewStatePosition = AdapterView.INVALID_POSITION;
            mListViewStateTop = 0;
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A swipe passes true, which ends any active search and reloads the stores.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshContent(true);
            }
        });

        // The first load runs here, after the base class has set up mSwipeRefreshLayout.
        refreshContent(true);

    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_store_list_fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is recorded only while the fragment is attached. When the list has no child views,
        // top falls back to 0.
        if (isAdded()) {
            int index = mListView.getFirstVisiblePosition();
            View v = mListView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();

            outState.putInt(STATE_POSITION, index);
            outState.putInt(STATE_TOP, top);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * One BranchCard is made for each branch. With clearAdapter true, or when there is no adapter
     * yet, a new staggered adapter wrapped in a scale-in animation replaces the list's adapter;
     * otherwise the cards are appended to the current one.
     */
    private void initCards(List<Branch> branches, boolean clearAdapter) {
        ArrayList<Card> cards = new ArrayList<Card>();

        for (int i = 0; i < branches.size(); i++) {
            Branch b = branches.get(i);

            BranchCard branchCard = new BranchCard(getActivity());

            branchCard.setBranch(b);

            branchCard.setOnClickListener(mCardListener);
            cards.add(branchCard);
        }

        // The cards are built before this check, but they are attached only while an activity is
        // present.
        if (getActivity() != null) {
            if (clearAdapter) {
                mCardArrayAdapter = null;
            }

            if (mCardArrayAdapter == null) {
                mCardArrayAdapter = new CardGridStaggeredArrayAdapter(getActivity(), cards);
                AnimationAdapter animCardArrayAdapter = new ScaleInAnimationAdapter(
                        mCardArrayAdapter);
                animCardArrayAdapter.setAbsListView(mListView);
                mListView.setExternalAdapter(animCardArrayAdapter, mCardArrayAdapter);
            } else {
                mCardArrayAdapter.addAll(cards);
                mCardArrayAdapter.notifyDataSetChanged();
            }
        }
    }

    public void queryBranches(String query) {
        setSkipAmount(0);
        // While isSearching is true, refreshContent loads no next page; a swipe refresh leaves the
        // search and reloads the stores.
        isSearching = true;
        LogUtils.LOGD(TAG, "Query Branches with: " + query);
        updateViewVisibility(View.VISIBLE, View.GONE, View.GONE);
        // This needs a logged-in user whose "userType" string is set; otherwise the equals call
        // fails.
        boolean isFieldUser = ParseUser.getCurrentUser().getString("userType")
                .equals("FIELD-USER");
        Branch.findInBackground(query, false, isFieldUser, new FindCallback<Branch>() {

            @Override
            public void done(List<Branch> branches, ParseException error) {
                if (error != null) {
                    LogUtils.LOGD(TAG, error.getLocalizedMessage());
                    updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
                } else {
                    // A null pin name keeps search results out of the cache. Passing true replaces
                    // the shown cards instead of appending to them.
                    handleBranches(null, branches, true);
                }
            }
        }, getActivity());

    }

    @Override
    public void refreshContent(boolean clearList) {
        super.refreshContent(clearList);
        // A cleared refresh always ends search mode, so the load below runs.
        if (clearList)
            isSearching = false;
        if (!isSearching) {
            LogUtils.LOGD(TAG, "Refresh Branches");

            boolean isFieldUser = ParseUser.getCurrentUser().getString("userType")
                    .equals("FIELD-USER");
            // The pin name is per user, so an objectId of "abc" gives "iSpyBranchesabc".
            final String pinName = "iSpyBranches" + ParseUser.getCurrentUser().getObjectId();
            Branch.findInBackground(getActivity(), pinName, new FindCallback<Branch>() {

                @Override
                public void done(List<Branch> branches, ParseException e) {
                    if (e != null) {
                        LogUtils.LOGD(TAG, e.getLocalizedMessage());
                        updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
                    } else {
                        Log.d("TAG_SITE", "done here");
                        // Passing false appends this page to any cards already in the adapter.
                        handleBranches(pinName, branches, false);

                    }
                }
            }, getSkipAmount(), true, null);
        }

    }

    private void updateCache(final String pinName, List<Branch> branches) {
        if (allBranches == null)
            allBranches = new ArrayList<Branch>();

        // The new page is added before unpinning, so the pin below stores all pages loaded so far.
        allBranches.addAll(branches);

        ParseObject.unpinAllInBackground(pinName, new DeleteCallback() {

            @Override
            public void done(ParseException e) {
                // Pinning runs inside the unpin callback so it starts only after the old pins are
                // removed, and it runs whether or not the unpin reported an error.
                ParseObject.pinAllInBackground(pinName, allBranches);

            }
        });
    }

    private void handleBranches(String pinName, List<Branch> branches, boolean clearAdapter) {
        mProgressStatus.setVisibility(View.GONE);
        // With a non-empty result the skip amount advances by 1 and the cards are shown. With an
        // empty result the blank slate is shown when the list is being replaced or no adapter
        // exists. Otherwise it is shown only if the adapter holds no cards, and the cards already
        // shown are left in place.
        if (branches.size() > 0) {
            incrementSkipAmount(1);
            // Caching happens only when the app is online and a pin name was given, which means
            // only for store pages and never for searches.
            if (AppStatus.getInstance(getActivity()).isOnline() && pinName != null) {
                updateCache(pinName, branches);

            }
            mBlankSlateView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // Cards are built only while the fragment is attached, because initCards needs the
            // activity.
            if (isAdded()) {
                initCards(branches, clearAdapter);
            }

        } else if (clearAdapter || mCardArrayAdapter == null) {
            updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
        } else if (mCardArrayAdapter.getCount() == 0)
            mBlankSlateView.setVisibility(View.VISIBLE);

        // These two calls run only for successful results, since the error branches in the
        // callbacks do not reach handleBranches.
        mCallback.onComplete();
        mSwipeRefreshLayout.setRefreshing(false);

        if (mListViewStatePosition != ListView.INVALID_POSITION && isAdded()) {
            // The restored list position is used once: it is applied to, then cleared after, the
            // first result that arrives while the fragment is attached.
            mListView.setSelectionFromTop(mListViewStatePosition, mListViewStateTop);
            mListViewStatePosition = ListView.INVALID_POSITION;
        }
    }
}
