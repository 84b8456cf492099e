/*
 * Shows service calls as a two-page tabbed view: an "OPEN" page and a "CARRY FORWARD" page, each
 * backed by a MyServiceCallsFragment held in a field. onCreateView inflates the layout, gives the
 * ViewPager a FragmentStatePagerAdapter, and binds the TabLayout to the pager, which takes its tab
 * labels from getPageTitle. When the pager needs a page, the adapter calls selectFragment, which
 * returns the instance held for that position and sets its open and carrying-forward flags.
 * refreshFragment swaps in new instances and a new adapter, so it relies on onCreateView having
 * already set viewPager.
 */
package com.telnonix.mobile.android.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnonix.mobile.android.R;

public class ServiceCallTabFragment extends BaseFragment {

    /**
     * Tab label for page 0, returned by getPageTitle.
     */
    public static final String TAB_OPEN = "OPEN";

    /**
     * Tab label for page 1, returned by getPageTitle.
     */
    public static final String TAB_CARRY_FORWARD = "CARRY FORWARD";

    private View mRoot;

    private ViewPager viewPager;

    private TabLayout tabLayout;


    /**
     * Both pages are created along with this fragment, and the setters can replace them. The
     * adapter hands the pager whichever instance is in the field at the moment it asks for a page.
     */
    MyServiceCallsFragment myServiceCallsFragmentOpen = new MyServiceCallsFragment();
    MyServiceCallsFragment myServiceCallsFragmentCarryForward = new MyServiceCallsFragment();

    public MyServiceCallsFragment getMyServiceCallsFragmentOpen() {
        return myServiceCallsFragmentOpen;
    }

    public void setMyServiceCallsFragmentOpen(MyServiceCallsFragment myServiceCallsFragmentOpen) {
        this.myServiceCallsFragmentOpen = myServiceCallsFragmentOpen;
    }

    public MyServiceCallsFragment getMyServiceCallsFragmentCarryForward() {
        return myServiceCallsFragmentCarryForward;
    }

    public void setMyServiceCallsFragmentCarryForward(MyServiceCallsFragment myServiceCallsFragmentCarryForward) {
        this.myServiceCallsFragmentCarryForward = myServiceCallsFragmentCarryForward;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Class Lifecycle methods
    ///////////////////////////////////////////////////////////////////////////////////////////

    public ServiceCallTabFragment() {
        // Required by the fragment spec
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(
                R.layout.fragment_tab_service_call, container, false);

        viewPager = (ViewPager) mRoot.findViewById(R.id.pager);
        // The adapter uses this fragment's child fragment manager, so the page fragments go with
        // this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) mRoot.findViewById(R.id.tabHost);
        tabLayout.setupWithViewPager(viewPager);


        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Maps a pager position to its page. Both pages get open set to true; they differ only in
     * carryingForward (false at 0, true at 1). These flags are set again each time the pager
     * requests the page, so they override values set earlier in refreshFragment. Any other
     * position returns null, but getCount limits the pager to 0 and 1.
     */
    private android.support.v4.app.Fragment selectFragment(int position) {

        android.support.v4.app.Fragment mFragment = null;

        switch (position) {
            case 0:
                mFragment = myServiceCallsFragmentOpen;
                myServiceCallsFragmentOpen.setOpen(true);
                myServiceCallsFragmentOpen.setCarryingForward(false);
                break;
            case 1:
                mFragment = myServiceCallsFragmentCarryForward;
                myServiceCallsFragmentCarryForward.setOpen(true);
                myServiceCallsFragmentCarryForward.setCarryingForward(true);
                break;
            default: break;
        }


        return mFragment;
    }

    /**
     * Replaces both page fragments with new instances and sets their flags. A new adapter on the
     * pager drops the old pages and shows the new ones.
     */
    public void refreshFragment(){
        myServiceCallsFragmentOpen = new MyServiceCallsFragment();
        myServiceCallsFragmentOpen.setOpen(false);
        myServiceCallsFragmentOpen.setCarryingForward(false);


        myServiceCallsFragmentCarryForward = new MyServiceCallsFragment();
        myServiceCallsFragmentCarryForward.setOpen(true);
        myServiceCallsFragmentCarryForward.setCarryingForward(true);

        // viewPager is assigned only in onCreateView, so calling this before the view exists
        // throws a NullPointerException.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
    }

    @Override
    public int getTitleResourceId() {
        return R.string.servic_title;
    }




    /**
     * Pages come from selectFragment and titles from the TAB_ constants, with positions 0 and 1
     * matching in both.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter (FragmentManager fm){
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int num) {
            return selectFragment(num);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases handled in selectFragment and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets a null title.
            CharSequence title = null;
            switch (position) {
                case 0:
                    title = TAB_OPEN;
                    break;
                case 1:
                    title = TAB_CARRY_FORWARD;
                    break;
                default: break;
            }
            return title;
        }
    }
}
