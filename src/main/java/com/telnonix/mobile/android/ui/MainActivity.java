package com.telnonix.mobile.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.AppFunctionality;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.ServiceCall;
import com.telnonix.mobile.android.util.LogUtils;

import java.util.List;

/**
 * The launcher: a toolbar over one content frame that opens on the technician's service calls,
 * and fills the local function list of the signed-in user.
 * The options menu switches the frame to notifications, stores (with search), the news feed or
 * the completed calls, and the toolbar title follows the shown fragment.
 */
public class MainActivity extends BaseActivity implements
        MyServiceCallsFragment.OnServiceCallInteractionListener,
        NotificationsFragment.OnNotificationRefreshCompleteListener,
        BranchListFragment.BranchListFragmentListener {
    private static final String TAG = LogUtils.makeLogTag(MainActivity.class);

    private BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.progress_status).setVisibility(View.GONE);
        showFragment(new ServiceCallTabFragment());
        loadFunctions();
    }

    /**
     * Fills the local function list from the signed-in user's AppFunctionality rows.
     */
    private void loadFunctions() {
        ParseQuery.getQuery(AppFunctionality.class).whereEqualTo("user", ParseUser.getCurrentUser())
                .findInBackground(new FindCallback<AppFunctionality>() {
                    @Override
                    public void done(List<AppFunctionality> rows, ParseException e) {
                        if (e != null)
                            LogUtils.LOGD(TAG, e.getLocalizedMessage());
                        else
                            new FunctionDB(MainActivity.this).setFunctions(rows);
                    }
                });
    }

    /**
     * Replaces the content frame with fragment and titles the toolbar after it.
     */
    private void showFragment(BaseFragment fragment) {
        mFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        getSupportActionBar().setTitle(fragment.getTitleResourceId());
        supportInvalidateOptionsMenu();
    }

    /**
     * The store list adds the search action, whose submitted text queries the branches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (mFragment instanceof BranchListFragment) {
            getMenuInflater().inflate(R.menu.service_call_search, menu);
            SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    ((BranchListFragment) mFragment).queryBranches(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_service_calls:
                showFragment(new ServiceCallTabFragment());
                return true;
            case R.id.action_notifications:
                showFragment(new NotificationsFragment());
                return true;
            case R.id.action_stores:
                showFragment(new BranchListFragment());
                return true;
            case R.id.action_news:
                showFragment(new NewsFeedFragment());
                return true;
            case R.id.action_completed_calls:
                MyServiceCallsFragment completed = new MyServiceCallsFragment();
                completed.setOpen(false);
                completed.setCarryingForward(false);
                showFragment(completed);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An open call opens its edit screen; any other call shows its read-only detail here.
     */
    @Override
    public void onItemInteractionListener(ServiceCall serviceCall) {
        if (Boolean.TRUE.equals(serviceCall.getOpen())) {
            Intent intent = new Intent(this, ServiceCallActivity.class);
            intent.putExtra("serviceCallId", serviceCall.getObjectId());
            startActivity(intent);
        } else {
            MyServiceCallDetailFragment detailFragment = new MyServiceCallDetailFragment();
            detailFragment.setServiceCall(serviceCall);
            showFragment(detailFragment);
        }
    }

    @Override
    public void onBranchItemClick(Branch branch) {
        Intent intent = new Intent(this, StoreActivity.class);
        intent.setData(branch.getUri());
        startActivity(intent);
    }

    /**
     * Both the notifications and the store list report a finished load here.
     */
    @Override
    public void onComplete() {
        LogUtils.LOGD(TAG, "Refresh complete");
    }
}
