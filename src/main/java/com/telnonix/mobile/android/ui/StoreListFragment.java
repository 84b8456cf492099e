package com.telnonix.mobile.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A store page that lists the branch's records of one kind, newest first, one text row each. It
 * loads in onResume, so calling onResume again reloads it.
 */
abstract class StoreListFragment<T extends ParseObject> extends BaseFragment {
    private static final String TAG = LogUtils.makeLogTag(StoreListFragment.class);

    protected Branch mBranch;

    private ArrayAdapter<String> mAdapter;

    private List<T> mItems = new ArrayList<T>();

    public void setBranch(Branch branch) {
        mBranch = branch;
    }

    /**
     * The query for the branch's records this page lists.
     */
    protected abstract ParseQuery<T> createQuery();

    protected abstract String getRowText(T item);

    /**
     * A tap on a row; pages that open their records override it.
     */
    protected void onItemClick(T item) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreListFragment.this.onItemClick(mItems.get(position));
            }
        });
        return listView;
    }

    /**
     * A page the pager restores after the process was killed has no branch, and shows nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBranch == null)
            return;

        ParseQuery<T> query = createQuery();
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<T>() {
            @Override
            public void done(List<T> items, ParseException e) {
                if (e != null) {
                    LogUtils.LOGD(TAG, e.getLocalizedMessage());
                    return;
                }
                mItems = items;
                mAdapter.clear();
                for (T item : items) {
                    mAdapter.add(getRowText(item));
                }
            }
        });
    }
}
