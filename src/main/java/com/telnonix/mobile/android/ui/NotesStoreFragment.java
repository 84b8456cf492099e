/*
 * Lists the branch's notes newest first through StoreListFragment and turns the text typed in the
 * add bar into a new Notes record tied to the branch. The record is handed to the host set through
 * setCallback, which saves it.
 */
package com.telnonix.mobile.android.ui;

import com.parse.ParseQuery;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Notes;

/**
 * The store page listing the branch's notes by their text; the add bar hands a new note to the
 * host.
 */
public class NotesStoreFragment extends StoreListFragment<Notes> {

    /**
     * onAdd calls this directly, so setCallback has to run before a note can be added.
     */
    private StoreTabPageFragment.OnStoreTabClickListener mCallback;

    public void setCallback(StoreTabPageFragment.OnStoreTabClickListener callback) {
        mCallback = callback;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_tab_notes;
    }

    @Override
    protected ParseQuery<Notes> createQuery() {
        return ParseQuery.getQuery(Notes.class).whereEqualTo("branch", mBranch);
    }

    @Override
    protected String getRowText(Notes notes) {
        return notes.getString("note");
    }

    @Override
    protected boolean canAdd() {
        return true;
    }

    @Override
    protected void onAdd(String text) {
        // The record is only filled in here, not saved; saving it and reloading the list are left
        // to the callback.
        Notes notes = new Notes();
        notes.put("branch", mBranch);
        notes.put("note", text);
        mCallback.onNotesAddClick(notes);
    }
}
