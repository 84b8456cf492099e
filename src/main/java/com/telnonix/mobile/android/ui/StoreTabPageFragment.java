/*
 * Shows one store (a Branch) as six tabbed pages, plus a floating action menu whose buttons
 * forward to the host activity's OnStoreTabClickListener. onCreateView reads the labels, wires the
 * menu and calls refresh. refresh takes the branch id from the activity intent's data and starts a
 * chain of Parse background queries: first the branch, then a ScheduleTarget if the intent extras
 * name one, then the first Checkin and the first Checkout for the branch. When offline, each query
 * reads from a local pin named per user; when online, the results are re-pinned under the same
 * names. The pager gets its adapter only after the first check-in/check-out load, and its
 * selectFragment builds each page from the fields those queries filled.
 */
package com.telnonix.mobile.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.AppStatus;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.Checkin;
import com.telnonix.mobile.android.model.Checkout;
import com.telnonix.mobile.android.model.Functionality;
import com.telnonix.mobile.android.model.Notes;
import com.telnonix.mobile.android.model.ScheduleTarget;
import com.telnonix.mobile.android.model.Staff;

import java.util.List;

import static com.telnonix.mobile.android.util.LogUtils.LOGD;
import static com.telnonix.mobile.android.util.LogUtils.makeLogTag;

public class StoreTabPageFragment extends BaseFragment {

    private static final String TAG = makeLogTag(StoreTabPageFragment.class);

    // Listener
    protected StoreTabPageFragment.OnStoreTabClickListener mCallback;

    private ViewPager viewPager;
    private BaseFragment baseFragment;
    private String overviewTitle;
    private String surveyTitle;
    private String promotionsTitle;
    private String notesTitle;
    private String documentsTitle;
    private String staffTitle;
    private TabLayout tabLayout;


    /**
     * Null until the branch query succeeds; refreshPage uses that null to decide between
     * refetching the branch and only reloading check-in state.
     */
    protected Branch mBranch;

    /**
     * Each of these is replaced every time selectFragment builds that page, so it can point to a
     * page no longer attached. Callers therefore check isAdded before using one.
     */
    private OverviewStoreFragment mOverViewStoreFragment = null;
    private SurveysStoreFragment mSurveyStoreFragment = null;
    private PromotionsStoreFragment mPromotionStoreFragment = null;
    private NotesStoreFragment mNotesStoreFragment = null;
    private DocumentsStoreFragment mDocumentStoreFragment = null;
    private StaffStoreFragment mStaffStoreFragment = null;



    private FloatingActionMenu floatingMenu;

    private FloatingActionButton menuButtonCheckIn;
    private FloatingActionButton menuButtonChecklist;
    private FloatingActionButton menuButtonStaff;
    private FloatingActionButton menuButtonNotes;
    private FloatingActionButton menuButtonSurveys;
    private FloatingActionButton menuButtonCreditApp;


    private String mCheckOutLabel;
    private String mCheckInLabel;

    private LinearLayout mLineContent;
    private LinearLayout mLineLoading;
    private LinearLayout mBlankStateView;

    /**
     * Keep the last value loaded without error; a failed query leaves the earlier value in place.
     */
    protected Checkin mCheckin;
    protected Checkout mCheckout;

    /**
     * Created once per view, inside loadInformation, after the first check-in/check-out load.
     */
    private ViewPagerAdapter adapter = null;
    private FragmentManager fragmentManager = null;


    /**
     * Stays null unless the intent extras named a schedule target and fetching it succeeded.
     */
    private ScheduleTarget mScheduleTarget;

    private Context mContext;

    private View mRoot;
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Class Lifecycle methods
    ///////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public int getTitleResourceId() {
        return R.string.title_store_view;
    }

    /**
     * The host activity must implement this; onAttach throws if it does not.
     */
    public interface OnStoreTabClickListener {

        void onItemClick(int position);

        void onCheckInClick(Branch branch, ScheduleTarget scheduleTarget, Checkin checkin, Checkout checkout);

        void onSurveyClick();

        void onSurveyClick(Branch branch);

        void onCheckListClick(Branch branch);

        void onNotesClick (Branch branch);

        void onStaffClick(Branch branch);

        void onStaffAddClick(Staff staff);

        void onNotesAddClick(Notes notes);

        public void onCreditAppNewClick(Branch branch);
    }








    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createFloatingMenu runs before refresh because the query callbacks later hide
        // floatingMenu on error and set menuButtonCheckIn's label on success.
        mRoot = inflater.inflate(
                R.layout.activity_store_tab_page, container, false);

        viewPager = (ViewPager) mRoot.findViewById(R.id.pager);
        mLineContent = (LinearLayout) mRoot.findViewById(R.id.content);
        mLineLoading = (LinearLayout) mRoot.findViewById(R.id.progress_status);

        mContext = this.getActivity();

        // Using the child fragment manager makes the page fragments belong to this fragment.
        fragmentManager = getChildFragmentManager();

        mBlankStateView = (LinearLayout) mRoot.findViewById(R.id.blank_slate_view);

        overviewTitle = getString(R.string.title_tab_overview);
        surveyTitle = getString(R.string.title_tab_surveys);
        promotionsTitle = getString(R.string.title_tab_promotions);
        notesTitle = getString(R.string.title_tab_notes);
        documentsTitle = getString(R.string.title_tab_documents);
        staffTitle = getString(R.string.title_tab_staff);

        mCheckOutLabel = getString(R.string.check_out);
        mCheckInLabel = getString(R.string.check_in);

        createFloatingMenu();
        refresh();

        return mRoot;
    }


    /**
     * Does nothing while the fragment is not attached to an activity; otherwise it derives the
     * branch id from the intent's data URI and starts the query chain.
     */
    public void refresh(){

        if(getActivity()!=null){
            Intent intent= getActivity().getIntent();

            String branchId = Branch.getBranchId(intent.getData());
            LOGD(TAG, "Branch.getInBackground for branchId: " + branchId);
            queryBranch(branchId);
        }

    }

    /**
     * Reached only through refresh, after it has checked that getActivity() is not null; this
     * method calls getActivity() without a check.
     */
    private void queryBranch(String branchId){

        final String branchPinName;

        final Bundle bundle;


        bundle = getActivity().getIntent().getExtras();

        ParseQuery<Branch> query = new ParseQuery<Branch>(Branch.class);

        // Fetches the related user, region and retailer objects in the same query as the branch.
        query.include("user");
        query.include("region");
        query.include("retailer");

        // Pin name per logged-in user; for a user with objectId "u1" it is "storeByPromotionu1". A
        // logged-in user is required, since getCurrentUser() is dereferenced.
        branchPinName = "storeByPromotion"+ ParseUser.getCurrentUser().getObjectId();

        // When offline, the branch is read from the local pin instead of the server.
        if(!AppStatus.getInstance(getActivity()).isOnline())
            query.fromPin(branchPinName);

        // On success, exactly one path reaches loadInformation. If the extras carry a non-empty
        // "scheduleTarget" id, that ScheduleTarget is fetched first; if the fetch fails, the page
        // loads without one. A null branch without an error leaves the loading view showing.
        query.getInBackground(branchId, new GetCallback<Branch>() {
            @Override
            public void done(Branch branch, ParseException e) {
                if (e == null) {
                    if(branch != null) {
                        mBranch = branch;

                        //Guardando en el cache
                        if(AppStatus.getInstance(mContext).isOnline())
                            updateBranchCache(branchPinName, mBranch);


                        LOGD(TAG, "Branch name: " + mBranch.getName());

                        if(bundle != null){

                            if(bundle.get("scheduleTarget") != null) {



                                // An empty id is treated the same as no schedule target, and the
                                // page loads directly.
                                if(!bundle.getString("scheduleTarget").isEmpty()){
                                    String scheduleTargetID = bundle.getString("scheduleTarget");
                                    ParseQuery<ScheduleTarget> query = new ParseQuery<ScheduleTarget>(ScheduleTarget.class);

                                    query.getInBackground(scheduleTargetID, new GetCallback<ScheduleTarget>() {
                                        @Override
                                        public void done(ScheduleTarget scheduleTarget, ParseException e) {
                                            if (e == null) {
                                                mScheduleTarget = scheduleTarget;
                                            } else
                                                LOGD(TAG, e.getLocalizedMessage());

                                            // Runs on both success and failure, so a failed
                                            // schedule-target fetch still loads the page, just
                                            // with mScheduleTarget left unchanged.
                                            loadInformation();
                                        }
                                    });

                                }else
                                    loadInformation();

                            }else
                                loadInformation();
                        }else
                            loadInformation();

                    }

                } else {
                    // Something went wrong.
                    floatingMenu.setVisibility(View.GONE);

                    // On a branch error, the loading view is replaced by the blank-state view and
                    // the content view stays hidden.
                    mLineLoading.setVisibility(View.GONE);
                    mBlankStateView.setVisibility(View.VISIBLE);

                    LOGD(TAG, e.getLocalizedMessage());
                }
            }
        });


    }




    /**
     * Needs mBranch to be set, because both queries and both pin names use it. The Checkout query
     * is started inside the Checkin callback, so both results are known before the views are
     * updated.
     */
    public void loadInformation(){

        final String checkinPinName;


        ParseQuery<Checkin> query = Checkin.createLightQuery(mBranch);

        // Pin name per user and branch; for user "u1" and branch "b7" it is "checkinu1b7". The
        // Checkout pin below follows the same pattern with "checkout".
        checkinPinName = "checkin"+ ParseUser.getCurrentUser().getObjectId()+mBranch.getObjectId();

        if(!AppStatus.getInstance(mContext).isOnline() && !checkinPinName.isEmpty())
            query.fromPin(checkinPinName);

        query.getFirstInBackground(new GetCallback<Checkin>() {
            @Override
            public void done(final Checkin checkin, ParseException e) {
                if (e == null) {
                    // On an error, mCheckin keeps its previous value, while the local checkin
                    // passed to the callback is what gets cached and used for the label.
                    mCheckin = checkin;
                } else
                    LOGD(TAG, e.getLocalizedMessage());



                ParseQuery<Checkout> query = Checkout.createLightQuery(mBranch);

                final String checkoutPinName = "checkout"+ ParseUser.getCurrentUser().getObjectId()+mBranch.getObjectId();

                if(!AppStatus.getInstance(mContext).isOnline())
                    query.fromPin(checkoutPinName);

                query.getFirstInBackground(new GetCallback<Checkout>() {
                    @Override
                    public void done(final Checkout checkout, ParseException e) {
                        if (e == null) {
                            mCheckout = checkout;
                        } else
                            LOGD(TAG, e.getLocalizedMessage());

                        //Guardando en el cache
                        if(AppStatus.getInstance(mContext).isOnline())
                            updateCheckInCheckOutCache(checkinPinName, checkoutPinName, checkin, checkout);



                        // An overview page that is already attached receives the new values and
                        // redraws its check-in state. A page built later reads the fields in
                        // selectFragment instead.
                        if(mOverViewStoreFragment != null ){
                            if(mOverViewStoreFragment.isAdded()){
                                mOverViewStoreFragment.setCheckin(mCheckin);
                                mOverViewStoreFragment.setCheckout(mCheckout);

                                mOverViewStoreFragment.setCheckinState();
                            }
                        }

                        // The adapter is built once per view, after its first check-in/check-out
                        // load, so the overview page starts with those values. Content is shown and
                        // loading hidden on that first pass even when fragmentManager is null.
                        if(viewPager.getAdapter() == null) {
                            if(fragmentManager != null){
                                adapter = new ViewPagerAdapter(fragmentManager);



                                viewPager.setAdapter(adapter);

                                tabLayout = (TabLayout) mRoot.findViewById(R.id.tabHost);
                                tabLayout.setupWithViewPager(viewPager);
                            }
                            mLineContent.setVisibility(View.VISIBLE);
                            mLineLoading.setVisibility(View.GONE);
                        }

                        // The label becomes the check-out text when Checkin.isCheckedIn reports
                        // checked in, and the check-in text otherwise. When checkin is null, the
                        // label is left as it was.
                        if(checkin != null)
                            menuButtonCheckIn.setLabelText(Checkin.isCheckedIn(checkin, checkout) ? mCheckOutLabel : mCheckInLabel);


                    }
                });



            }
        });

    }



    /**
     * Each object is unpinned from its name before being pinned again, so the pin holds the latest
     * object. The re-pin runs in the unpin callback whatever its error, so it follows the unpin
     * even when the unpin failed.
     */
    public void updateCheckInCheckOutCache(final String checkInPinName, final String checkOutPinName, final Checkin checkin, final
    Checkout checkout){
        if(checkin != null) {
            checkin.unpinInBackground(checkInPinName, new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    checkin.pinInBackground(checkInPinName);
                }
            });
        }


        if(checkout != null) {
            checkout.unpinInBackground(checkOutPinName, new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    checkout.pinInBackground(checkOutPinName);
                }
            });
        }

    }




    /**
     * Needs mRoot to be inflated. The click handlers read the fields when clicked, so a press
     * before loading finishes passes null branch or check-in values to mCallback.
     */
    public void createFloatingMenu(){
        floatingMenu = (FloatingActionMenu) mRoot.findViewById(R.id.add_float_button);

        menuButtonCheckIn = (FloatingActionButton) mRoot.findViewById(R.id.menu_item1);
        menuButtonChecklist = (FloatingActionButton) mRoot.findViewById(R.id.menu_item2);
        menuButtonSurveys = (FloatingActionButton) mRoot.findViewById(R.id.menu_item3);
        menuButtonNotes = (FloatingActionButton) mRoot.findViewById(R.id.menu_item5);
        menuButtonStaff = (FloatingActionButton) mRoot.findViewById(R.id.menu_item4);
        menuButtonCreditApp = (FloatingActionButton) mRoot.findViewById(R.id.menu_item6);

        //validating that there is access to the credit app functionality
        if(!displayCreditAppMenuItem())
            menuButtonCreditApp.setVisibility(View.GONE);


        menuButtonCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                mCallback.onCheckInClick(mBranch, mScheduleTarget, mCheckin, mCheckout);
            }
        });

        menuButtonSurveys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);

                mCallback.onSurveyClick(mBranch);

            }
        });

        menuButtonChecklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                mCallback.onCheckListClick(mBranch);
            }
        });

        menuButtonNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                mCallback.onNotesClick(mBranch);

            }
        });

        menuButtonStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                mCallback.onStaffClick(mBranch);

            }
        });

        menuButtonCreditApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                mCallback.onCreditAppNewClick(mBranch);
            }

        });


    }


    /**
     * Scrolls to the page with animation; needs onCreateView to have set viewPager.
     */
    public void setCurrentItem (int num) {
        viewPager.setCurrentItem(num, true);
    }

    /**
     * Builds a new page each time the adapter asks for one, and stores it in the matching field.
     * Each page gets the branch, schedule target, check-in state and listener as they are at that
     * moment. The position order (overview, promotions, surveys, notes, documents, staff) must
     * match getPageTitle.
     */
    private BaseFragment selectFragment(int position) {

        // Any position other than 0 to 5 returns null.
        baseFragment = null;

        switch (position) {
            case 0:
                baseFragment = mOverViewStoreFragment = new OverviewStoreFragment();
                mOverViewStoreFragment.setCallback(mCallback);
                mOverViewStoreFragment.setCheckin(mCheckin);
                mOverViewStoreFragment.setCheckout(mCheckout);
                mOverViewStoreFragment.setBranch(mBranch);
                mOverViewStoreFragment.setScheduleTarget(mScheduleTarget);
                break;
            case 1:
                baseFragment = mPromotionStoreFragment = new PromotionsStoreFragment();
                mPromotionStoreFragment.setBranch(mBranch);
                break;
            case 2:
                baseFragment = mSurveyStoreFragment = new SurveysStoreFragment();
                mSurveyStoreFragment.setBranch(mBranch);
                break;
            case 3:
                baseFragment = mNotesStoreFragment = new NotesStoreFragment();
                mNotesStoreFragment.setBranch(mBranch);
                mNotesStoreFragment.setCallback(mCallback);


                break;
            case 4:
                baseFragment = mDocumentStoreFragment = new DocumentsStoreFragment();
                mDocumentStoreFragment.setBranch(mBranch);
                break;
            case 5:
                baseFragment = mStaffStoreFragment = new StaffStoreFragment();
                mStaffStoreFragment.setBranch(mBranch);
                mStaffStoreFragment.setCallback(mCallback);

                break;

            default: break;
        }

        return baseFragment;
    }


    /**
     * The function used to display /Hide the add credit app shortcut
     *
     * @return boolean
     */
    private boolean displayCreditAppMenuItem(){

        // Returns true when FunctionDB returns at least one Functionality for the code "128", and
        // false for an empty list.
        boolean value = false;
        List<Functionality> functionsList = new FunctionDB(getContext()).getAllFunctionsCode("128");

        if(functionsList.size() >0)
            value = true;

        return value;
    }


    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter (FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem (int num){
            return selectFragment(num);
        }

        @Override
        public int getCount() {
            // Six pages, matching cases 0 to 5 in selectFragment and getPageTitle.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            switch (position) {
                case 0:
                    title = overviewTitle;
                    break;
                case 1:
                    title = promotionsTitle;
                    break;
                case 2:
                    title = surveyTitle;
                    break;
                case 3:
                    title = notesTitle;
                    break;
                case 4:
                    title = documentsTitle;
                    break;
                case 5:
                    title = staffTitle;
                    break;
                default: break;
            }
            return title;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance and its fields across activity recreation. onCreateView still runs
        // again, giving a new pager with no adapter, so loadInformation builds the adapter again
        // for the new view.
        setRetainInstance(true);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Works only while the fragment has a view. Before the branch has loaded, it reruns the whole
     * query chain; after that, it reloads only check-in and check-out, which also updates the
     * overview page and the button label.
     */
    public void refreshPage () {

        if (isAdded() && this.getView() != null) {
         if(mBranch==null)
             refresh();
            else
         loadInformation();
        }
    }


    /**
     * Same unpin-then-pin order as updateCheckInCheckOutCache, applied to the branch pin.
     */
    private void updateBranchCache( final String pinName, final Branch branch){


        branch.unpinInBackground(pinName, new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                branch.pinInBackground(pinName);
            }
        });


    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // naming the context.
            mCallback = (StoreTabPageFragment.OnStoreTabClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStoreTabClickListener");
        }


    }

    /**
     * Makes the notes page reload by calling its onResume directly, but only while that page is
     * attached; refreshStaff does the same for the staff page.
     */
    public void refreshNotes(){
        if((mNotesStoreFragment != null)&&(mNotesStoreFragment.isAdded()))
            mNotesStoreFragment.onResume();
    }

    public void refreshStaff(){
        if((mStaffStoreFragment != null)&&(mStaffStoreFragment.isAdded()))
            mStaffStoreFragment.onResume();
    }

}
