/*
 * Builds a plain list view in code and fills it from the cloud news-feed call, keeping a parallel
 * list of NewsFeed objects so that a tapped row's position picks the matching item. The detail
 * screen is started for a result, and onActivityResult writes the counts it returns back onto the
 * stored item.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.interfaces.ParseObjectCallbackListener;
import com.telnonix.mobile.android.model.NewsFeed;
import com.telnonix.mobile.android.service.CloudService;
import com.telnonix.mobile.android.ui.phone.NewsFeedDetailActivity;
import com.telnonix.mobile.android.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the news feed by title. A tap opens the item's detail, and the comment and like counts it
 * hands back update that item.
 */
public class NewsFeedFragment extends BaseFragment {
    private static final String TAG = LogUtils.makeLogTag(NewsFeedFragment.class);

    /**
     * Marks results coming back from the detail screen; onActivityResult ignores any other request
     * code.
     */
    private static final int REQUEST_DETAIL = 1;

    private ArrayAdapter<String> mAdapter;

    /**
     * Kept in the same order as the adapter's titles, so row i shows mNewsFeeds.get(i).getTitle();
     * both the click handler and the result handler look items up by that index.
     */
    private List<NewsFeed> mNewsFeeds = new ArrayList<NewsFeed>();

    @Override
    public int getTitleResourceId() {
        return R.string.title_news_feed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsFeedDetailActivity.class);
                // The whole NewsFeed object travels in the intent, so the model has to be
                // parcelable or serializable for this putExtra overload to compile.
                intent.putExtra("NewsFeed", mNewsFeeds.get(position));
                intent.putExtra("NewsFeedPosition", position);
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        // The load starts when the view is built, so each recreation of the view fetches the feed
        // again.
        queryNewsFeed();
        return listView;
    }

    /**
     * Asks for the feed of the signed-in user's id, with 0 as the last argument; only the map
     * callback fills the list, and the other result callbacks do nothing.
     */
    private void queryNewsFeed() {
        CloudService.getNewsFeed(new ParseObjectCallbackListener() {
            @Override
            public void onParseAsyncTaskMapComplete(HashMap<String, List<HashMap<String, Object>>> results) {
                // Both lists are cleared together before the refill so their positions stay
                // aligned, and a second load replaces the rows instead of appending to them.
                mNewsFeeds.clear();
                mAdapter.clear();
                for (HashMap<String, Object> row : results.get("newsFeed")) {
                    NewsFeed newsFeed = new NewsFeed(row);
                    mNewsFeeds.add(newsFeed);
                    mAdapter.add(newsFeed.getTitle());
                }
            }

            @Override
            public void onParseAsyncTaskError(ParseException e) {
                LogUtils.LOGD(TAG, e.getLocalizedMessage());
            }

            @Override
            public void onParseAsyncTaskComplete(HashMap<String, List<ParseObject>> results) {
            }

            @Override
            public void onParseAsyncTaskListComplete(List<HashMap<String, Object>> results) {
            }

            @Override
            public void onParseAsyncTaskBooleanComplete(Boolean object) {
            }
        }, ParseUser.getCurrentUser().getObjectId(), 0);
    }

    /**
     * The detail hands back 0 for a count it did not change, so only non-zero counts are taken.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaves unless this is the detail request, it finished with RESULT_OK, and it carried
        // data.
        if (requestCode != REQUEST_DETAIL || resultCode != Activity.RESULT_OK || data == null)
            return;
        // A missing position extra falls back to 0, the first item.
        NewsFeed newsFeed = mNewsFeeds.get(data.getIntExtra("Position", 0));
        if (data.getIntExtra("Comments", 0) > 0)
            newsFeed.setCommentCount(data.getIntExtra("Comments", 0));
        // Likes and LikeStatus are applied together, only when Likes is above 0; for example Likes
        // 0 with LikeStatus 1 changes nothing.
        if (data.getIntExtra("Likes", 0) > 0)
            newsFeed.setLikes(data.getIntExtra("Likes", 0), data.getIntExtra("LikeStatus", 0));
    }
}
