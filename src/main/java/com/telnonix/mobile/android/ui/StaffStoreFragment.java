/*
 * Lists the branch's staff newest first through StoreListFragment and turns a name typed in the
 * add bar into a new Staff record tied to the branch. The record goes unsaved to the host set
 * through setCallback.
 */
package com.telnonix.mobile.android.ui;

import com.parse.ParseQuery;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Staff;

/**
 * The store page listing the branch's staff by name; the add bar hands a new staff member to the
 * host.
 */
public class StaffStoreFragment extends StoreListFragment<Staff> {

    /**
     * onAdd calls this directly, so setCallback has to run before a staff member can be added.
     */
    private StoreTabPageFragment.OnStoreTabClickListener mCallback;

    public void setCallback(StoreTabPageFragment.OnStoreTabClickListener callback) {
        mCallback = callback;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_tab_staff;
    }

    @Override
    protected ParseQuery<Staff> createQuery() {
        return ParseQuery.getQuery(Staff.class).whereEqualTo("branch", mBranch);
    }

    @Override
    protected String getRowText(Staff staff) {
        return staff.getString("name");
    }

    @Override
    protected boolean canAdd() {
        return true;
    }

    @Override
    protected void onAdd(String text) {
        // Only the branch and the name are filled in; saving and reloading are left to the
        // callback.
        Staff staff = new Staff();
        staff.put("branch", mBranch);
        staff.put("name", text);
        mCallback.onStaffAddClick(staff);
    }
}
