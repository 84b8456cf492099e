/*
 * Hosts a single StoreTabPageFragment in the main layout, with an Up arrow, and implements its
 * click interface. Tab-style clicks switch the pager to a fixed index. Add and check-in clicks
 * save a Parse record in the background and then ask the page to reload. The credit-application
 * click fetches a list from the cloud and shows it in a dialog. A save whose callback reports an
 * error is logged, and the reload still runs.
 */
package com.telnonix.mobile.android.ui;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.interfaces.ParseArrayCallbackListener;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.Checkin;
import com.telnonix.mobile.android.model.Checkout;
import com.telnonix.mobile.android.model.Notes;
import com.telnonix.mobile.android.model.ScheduleTarget;
import com.telnonix.mobile.android.model.Staff;
import com.telnonix.mobile.android.service.CloudService;
import com.telnonix.mobile.android.util.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Hosts the store page of the branch named by the intent's data URI, and carries out what its
 * tabs and floating menu ask for.
 */
public class StoreActivity extends BaseActivity implements StoreTabPageFragment.OnStoreTabClickListener {
    private static final String TAG = LogUtils.makeLogTag(StoreActivity.class);

    /**
     * Pager indexes passed straight to setCurrentItem, so they depend on the order in which
     * StoreTabPageFragment lays out its pages.
     */
    private static final int TAB_SURVEYS = 2;
    private static final int TAB_NOTES = 3;
    private static final int TAB_STAFF = 5;

    private StoreTabPageFragment mStoreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The shared layout's progress view has no use on this screen.
        findViewById(R.id.progress_status).setVisibility(View.GONE);

        // The page retains itself, so a recreated activity takes back the one it had.
        mStoreFragment = (StoreTabPageFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Only a first launch adds the page; adding one again after recreation would put a second
        // page into the same frame over the restored one.
        if (mStoreFragment == null) {
            mStoreFragment = new StoreTabPageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mStoreFragment).commit();
        }
        // The title comes from the page, whether it was restored or newly made.
        getSupportActionBar().setTitle(mStoreFragment.getTitleResourceId());
    }

    /**
     * Checks out when the latest check-in is newer than the latest check-out (the rule the menu
     * label follows), else checks in, then reloads the page's state.
     */
    @Override
    public void onCheckInClick(Branch branch, ScheduleTarget scheduleTarget, Checkin checkin, Checkout checkout) {
        // Example: a check-in at 10:00 and a check-out at 9:00 give a new Checkout; with the
        // check-out at 11:00 instead, a new Checkin is saved.
        ParseObject record = Checkin.isCheckedIn(checkin, checkout) ? new Checkout() : new Checkin();
        record.put("branch", branch);
        record.put("user", ParseUser.getCurrentUser());
        // The schedule target is optional; a record saved without one simply lacks that field.
        if (scheduleTarget != null)
            record.put("scheduleTarget", scheduleTarget);
        record.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null)
                    LogUtils.LOGD(TAG, e.getLocalizedMessage());
                // Runs after a failed save as well, so the page's state is reloaded either way.
                mStoreFragment.refreshPage();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The position is passed through unchanged as the pager index.
        mStoreFragment.setCurrentItem(position);
    }

    @Override
    public void onSurveyClick() {
        // Both survey overloads and the check-list click open the same surveys tab.
        mStoreFragment.setCurrentItem(TAB_SURVEYS);
    }

    @Override
    public void onSurveyClick(Branch branch) {
        mStoreFragment.setCurrentItem(TAB_SURVEYS);
    }

    @Override
    public void onCheckListClick(Branch branch) {
        mStoreFragment.setCurrentItem(TAB_SURVEYS);
    }

    @Override
    public void onNotesClick(Branch branch) {
        mStoreFragment.setCurrentItem(TAB_NOTES);
    }

    @Override
    public void onStaffClick(Branch branch) {
        mStoreFragment.setCurrentItem(TAB_STAFF);
    }

    @Override
    public void onStaffAddClick(Staff staff) {
        // The staff record arrives unsaved from the staff page; once the save finishes, whether or
        // not it succeeded, the staff list reloads.
        staff.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null)
                    LogUtils.LOGD(TAG, e.getLocalizedMessage());
                mStoreFragment.refreshStaff();
            }
        });
    }

    @Override
    public void onNotesAddClick(Notes notes) {
        // The note arrives unsaved from the notes page; once the save finishes, whether or not it
        // succeeded, the notes list reloads.
        notes.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null)
                    LogUtils.LOGD(TAG, e.getLocalizedMessage());
                mStoreFragment.refreshNotes();
            }
        });
    }

    /**
     * Lists the store's credit applications (by the branch's storeCode) in a dialog.
     */
    @Override
    public void onCreditAppNewClick(Branch branch) {
        // Passes this activity, the listener, the branch's storeCode and 0; the dialog is only
        // built inside the callback.
        CloudService.getApplications(this, new ParseArrayCallbackListener() {
            @Override
            public void onParseAsyncTaskComplete(HashMap<String, List<HashMap<String, Object>>> results) {
                List<HashMap<String, Object>> applications = results.get("applications");
                String[] items = new String[applications.size()];
                for (int i = 0; i < items.length; i++) {
                    HashMap<String, Object> application = applications.get(i);
                    // Each application becomes one line of first name, last name, a colon and the
                    // status, so firstName X, lastName Y and status open give "X Y: open"; a
                    // missing value prints as "null" through string concatenation.
                    items[i] = application.get("firstName") + " " + application.get("lastName") + ": "
                            + application.get("status");
                }
                // The item listener is null, so the rows are for reading only.
                new AlertDialog.Builder(StoreActivity.this)
                        .setTitle(R.string.title_credit_applications)
                        .setItems(items, null)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onParseAsyncTaskError(ParseException e) {
                // A failed fetch is only logged, and no dialog appears.
                LogUtils.LOGD(TAG, e.getLocalizedMessage());
            }
        }, branch.getString("storeCode"), 0);
    }
}
