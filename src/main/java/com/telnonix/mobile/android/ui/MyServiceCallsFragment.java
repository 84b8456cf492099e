/*
 * Lists the current user's service calls and hands a tapped call to the hosting activity. Each
 * time the fragment resumes, it empties the shared list and asks CloudService for calls filtered
 * by the open and carrying-forward flags. When the query completes, every returned ParseObject is
 * turned into a ServiceCall and appended to the list the adapter reads. A progress panel shows
 * while the query runs, followed by either the content panel or the blank-slate panel.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.adapter.ListServiceCallAdapter;
import com.telnonix.mobile.android.interfaces.ParseObjectArrayCallbackListener;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.ServiceCall;
import com.telnonix.mobile.android.service.CloudService;
import com.telnonix.mobile.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyServiceCallsFragment extends BaseFragment {


    private static final String TAG = LogUtils.makeLogTag(MyServiceCallsFragment.class);

    /**
     * Scratch fields, filled from one query result at a time and passed to the ServiceCall
     * constructor. After a query they hold the last row's values and carry no state of their own.
     */
    private String objectId;
    private ParseUser technician;
    private Branch branch;
    private String callNumber;
    private String debtorId;
    private String addressId;
    private String reportedBy;
    private String reportedFault;
    private String serialNumber;
    private String itemNumber;
    private String technicianId;
    private String hotlineNotes;
    private String purchaseOrderNumber;
    private Date promiseDate;
    private Date arrivedAt;
    private Date completedAt;
    private Integer kmTravelled;
    private Integer siteTime;
    private String hotline;
    private String partsUsed;
    private String partsRequested;
    private Integer blackAndWhiteMeterReading;
    private Integer colorMeterReading;
    private Boolean isClosed;
    /**
     * Only isOpen, through isOpen(), and isCarryingForward, through getCarryingForward(), reach
     * the query. Set them before the fragment resumes, since each resume starts a new query with
     * their current values.
     */
    private boolean isOpen;
    private Date createdAt;
    private Date updatedAt;
    private ArrayList<ParseObject> preemptiveParts;
    private String problemCode;
    private String repairCode;
    private String causeCode;
    private Boolean isCarryingForward ;
    private Boolean isChargeable ;



    @Override
    public int getTitleResourceId() {
        return R.string.servic_title;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public Boolean getClosed() {
        return isClosed;
    }

    public void setClosed(Boolean closed) {
        isClosed = closed;
    }

    public Boolean getCarryingForward() {
        return isCarryingForward;
    }

    public void setCarryingForward(Boolean carryingForward) {
        isCarryingForward = carryingForward;
    }

    public Context mContext;

    public Branch mBranch;

    //control progress
    public LinearLayout mLineProgress;
    public LinearLayout mLineContent;
    public LinearLayout mLineNoContent;

    //ListView
    public ListView mServiceCallListView;

    private ListServiceCallAdapter mServiceCallAdapter;

    /**
     * Shared with the adapter by reference, so new rows appear only after notifyDataSetChanged.
     * The click handler indexes into this same list by position.
     */
    public List<ServiceCall> mServiceCallsList = new ArrayList<>();

    SwipeRefreshLayout mSwipeRefreshLayout;

    // Container Activity must implement this interface
    OnServiceCallInteractionListener mCallback;

    private ParseObjectArrayCallbackListener mObjectParseListener;
    private ServiceCall serviceCall;


    // Container Activity must implement this interface
    public interface OnServiceCallInteractionListener {
        /**
         * Receives the ServiceCall the user tapped, taken from mServiceCallsList at the clicked
         * position.
         */
        public void onItemInteractionListener(ServiceCall serviceCall);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast runs at attach time rather than at the first tap, and the rethrown
            // exception's message names the activity that lacks the interface.
            mCallback = (OnServiceCallInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnServiceCallInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_service_calls, container, false);
        mContext = rootView.getContext();

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        mLineProgress = (LinearLayout) rootView.findViewById(R.id.progress_status);
        mLineContent = (LinearLayout) rootView.findViewById(R.id.mainContent);
        mLineNoContent = (LinearLayout) rootView.findViewById(R.id.blank_slate_view);

        preemptiveParts = new ArrayList<ParseObject>();

        //get ListView
        mServiceCallListView = (ListView) rootView.findViewById(R.id.serviceCallsList);
        mServiceCallAdapter = new ListServiceCallAdapter(mContext, mServiceCallsList);
        mServiceCallListView.setAdapter(mServiceCallAdapter);
        mServiceCallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mCallback.onItemInteractionListener(mServiceCallsList.get(i));
            }
        });

        // Pull-to-refresh is turned off and loading happens on each resume instead; the callbacks'
        // setRefreshing(false) only resets the indicator.
        mSwipeRefreshLayout.setEnabled(false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps each resume from appending a second copy of every call. The adapter
        // is told at once, so the list never shows rows that are gone.
        mServiceCallsList.clear();
        mServiceCallAdapter.notifyDataSetChanged();
        queryServiceCalls();
    }

    public void queryServiceCalls() {

        mLineProgress.setVisibility(View.VISIBLE);
        // ParseUser.getCurrentUser() is dereferenced directly, so a user must be logged in before
        // this list resumes.
        String currentUserId = ParseUser.getCurrentUser().getObjectId();
        // This listener runs later, once the query finishes, and writes to the panels and the list
        // this fragment owns.
        mObjectParseListener = new ParseObjectArrayCallbackListener() {
            @Override
            public void onParseAsyncTaskComplete(Object obj) {

                Log.i("SERVICECALLS", obj.toString());

                // Results are appended to the existing list, never replaced, so the list must be
                // emptied before each query to avoid repeated calls.
                List<ParseObject> results = (List<ParseObject>) obj;

                mLineProgress.setVisibility(View.GONE);

                if (results.size() > 0) {


                    for (ParseObject result : results) {

                        Log.i("SERVICECALLS", result.toString());
                        objectId = result.getObjectId();
                        technician = result.getParseUser("technician");
                        branch = (Branch) result.getParseObject("branch");
                        callNumber = result.getString("callNumber");
                        debtorId = result.getString("debtorId");
                        addressId = result.getString("addressId");
                        reportedBy = result.getString("reportedBy");
                        reportedFault = result.getString("reportedFault");
                        serialNumber = result.getString("serialNumber");
                        itemNumber = result.getString("itemNumber");
                        technicianId = result.getString("technicianId");
                        hotlineNotes = result.getString("hotlineNotes");
                        purchaseOrderNumber = result.getString("purchaseOrderNumber");
                        promiseDate = result.getDate("promiseDate");
                        arrivedAt = result.getDate("arrivedAt");
                        completedAt = result.getDate("completedAt");
                        // getInt and getBoolean return primitives that are boxed here, so these
                        // Integer and Boolean values are never null for calls built in this loop.
                        kmTravelled = result.getInt("kmTravelled");
                        siteTime = result.getInt("siteTime");
                        hotline = result.getString("hotlineNotes");
                        partsUsed = result.getString("partsUsed");
                        partsRequested = result.getString("partsRequested");
                        blackAndWhiteMeterReading = result.getInt("blackAndWhiteMeterReading");
                        colorMeterReading = result.getInt("colorMeterReading");
                        // The row's own flags; the fields of these names are the query's filters.
                        boolean isOpen = result.getBoolean("isOpen");
                        isClosed = result.getBoolean("isClosed");
                        Boolean isCarryingForward = result.getBoolean("isCarryingForward");
                        isChargeable = result.getBoolean("isChargable");
                        createdAt = result.getCreatedAt();
                        updatedAt = result.getUpdatedAt();
                        problemCode = result.getString("problemCode");
                        causeCode = result.getString("causeCode");
                        repairCode = result.getString("repairCode");
                        preemptiveParts = (ArrayList<ParseObject>) result.<ParseObject>getList("preEmptiveParts");

                        // Arguments follow the constructor's order, and the isOpen and
                        // isCarryingForward passed here are the row's own values from the locals
                        // above.
                        serviceCall = new ServiceCall(objectId, technician, branch, callNumber, debtorId, addressId, reportedBy, reportedFault,
                                serialNumber, itemNumber, technicianId, hotlineNotes, purchaseOrderNumber, promiseDate, arrivedAt, completedAt,
                                kmTravelled, siteTime, hotline, partsUsed, partsRequested, blackAndWhiteMeterReading, colorMeterReading,
                                isClosed, isOpen, createdAt, updatedAt, preemptiveParts, problemCode, causeCode, repairCode, isCarryingForward, isChargeable);

                        mServiceCallsList.add(serviceCall);

                        Log.i("mServiceCallsList", mServiceCallsList.toString());
                    }

                    // With at least one row, the content panel replaces the blank slate; progress
                    // was already hidden before the size check.
                    mLineContent.setVisibility(View.VISIBLE);
                    mLineNoContent.setVisibility(View.GONE);

                } else {
                    // Zero rows hides the progress and content panels and shows the blank-slate
                    // panel.
                    mLineProgress.setVisibility(View.GONE);
                    mLineNoContent.setVisibility(View.VISIBLE);
                    mLineContent.setVisibility(View.GONE);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                // A single notification after the loop refreshes the view once for all appended
                // calls.
                mServiceCallAdapter.notifyDataSetChanged();
            }

            @Override
            public void onParseAsyncTaskError(ParseException e) {
                // On failure, progress is hidden and the blank-slate panel is shown. The list
                // keeps what it held, which after onResume is empty.
                mSwipeRefreshLayout.setRefreshing(false);
                mLineProgress.setVisibility(View.GONE);
                mLineNoContent.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        };

        // Passes the current user's id, the open flag, a literal 0 and the carrying-forward flag
        // in that order; the response arrives through mObjectParseListener.
        CloudService.getServiceCalls(getContext(), mObjectParseListener, currentUserId, isOpen(), 0, getCarryingForward());
    }
}
