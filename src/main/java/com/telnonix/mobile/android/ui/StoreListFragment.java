package com.telnonix.mobile.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.util.LogUtils;

import java.util.List;

/**
 * A store page that lists the branch's records of one kind, newest first, one text row each. It
 * loads in onResume, so calling onResume again reloads it.
 */
abstract class StoreListFragment<T extends ParseObject> extends BaseFragment {
    private static final String TAG = LogUtils.makeLogTag(StoreListFragment.class);

    protected Branch mBranch;

    private ArrayAdapter<String> mAdapter;

    public void setBranch(Branch branch) {
        mBranch = branch;
    }

    /**
     * The query for the branch's records this page lists.
     */
    protected abstract ParseQuery<T> createQuery();

    protected abstract String getRowText(T item);

    /**
     * Pages that add records hand the host a new record with the typed text; the others show no
     * add bar.
     */
    protected void onAdd(String text) {
    }

    protected boolean canAdd() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store_list, container, false);
        ListView listView = (ListView) root.findViewById(R.id.list);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        final EditText addText = (EditText) root.findViewById(R.id.add_text);
        root.findViewById(R.id.add_bar).setVisibility(canAdd() ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addText.getText().length() > 0) {
                    onAdd(addText.getText().toString());
                    addText.setText("");
                }
            }
        });
        return root;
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
                mAdapter.clear();
                for (T item : items) {
                    mAdapter.add(getRowText(item));
                }
            }
        });
    }
}
