package com.telnonix.mobile.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.Checkin;
import com.telnonix.mobile.android.model.Checkout;
import com.telnonix.mobile.android.model.ScheduleTarget;
import com.telnonix.mobile.android.util.DateUtils;

/**
 * The store page showing the branch's name and address and the user's check-in state there. A
 * tap on the state checks in or out through the host, with the page's schedule target.
 */
public class OverviewStoreFragment extends BaseFragment {

    private StoreTabPageFragment.OnStoreTabClickListener mCallback;
    private Branch mBranch;
    private ScheduleTarget mScheduleTarget;
    private Checkin mCheckin;
    private Checkout mCheckout;
    private TextView mStateText;

    public void setCallback(StoreTabPageFragment.OnStoreTabClickListener callback) {
        mCallback = callback;
    }

    public void setBranch(Branch branch) {
        mBranch = branch;
    }

    public void setScheduleTarget(ScheduleTarget scheduleTarget) {
        mScheduleTarget = scheduleTarget;
    }

    public void setCheckin(Checkin checkin) {
        mCheckin = checkin;
    }

    public void setCheckout(Checkout checkout) {
        mCheckout = checkout;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_tab_overview;
    }

    /**
     * A page the pager restores after the process was killed has no branch, and shows nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store_overview, container, false);
        if (mBranch != null) {
            ((TextView) root.findViewById(R.id.branch_name)).setText(mBranch.getName());
            ((TextView) root.findViewById(R.id.branch_address)).setText(mBranch.getAddress());
            mStateText = (TextView) root.findViewById(R.id.checkin_state);
            mStateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onCheckInClick(mBranch, mScheduleTarget, mCheckin, mCheckout);
                }
            });
            setCheckinState();
        }
        return root;
    }

    /**
     * Shows the state from the current check-in and check-out: checked in when the check-in is
     * newer than the check-out (or there is none), as the store page's menu label decides.
     */
    public void setCheckinState() {
        if (mStateText == null)
            return;
        if (Checkin.isCheckedIn(mCheckin, mCheckout)) {
            mStateText.setText(getString(R.string.store_checked_in,
                    DateUtils.getFormatDate(mCheckin.getCreatedAt().getTime())));
        } else if (mCheckout != null) {
            mStateText.setText(getString(R.string.store_checked_out,
                    DateUtils.getFormatDate(mCheckout.getCreatedAt().getTime())));
        } else {
            mStateText.setText(R.string.store_not_checked_in);
        }
    }
}
