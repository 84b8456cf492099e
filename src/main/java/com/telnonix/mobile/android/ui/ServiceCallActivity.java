/*
 * Loads one service call and shows it for editing. onCreate reads the "serviceCallId" extra and
 * hands it to queryServiceCalls, which asks CloudService for that record for the current Parse
 * user. The asynchronous callback copies the record into the activity's fields, builds a
 * ServiceCall from them and places a ServiceCallEditDetailFragment holding it in the content
 * frame, or shows the blank slate when the result is null. Pickers launched with REQUEST_PARTS or
 * REQUEST_ISSUE_CODE report back through onActivityResult, which writes their choices into that
 * fragment, so those results only take effect once the query has finished.
 */
package com.telnonix.mobile.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.adapter.TabViewPagerAdapter;
import com.telnonix.mobile.android.interfaces.ObjectCallback;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.ServiceCall;
import com.telnonix.mobile.android.service.CloudService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ServiceCallActivity extends AppCompatActivity implements  ServiceCallEditDetailFragment.OnUpdateServiceCallInteractionListener{
    /**
     * Blank-slate view, made visible only when the query callback gets a null result.
     */
    LinearLayout mLineNoContent;
     /**
      * Kept as a field so the callback object stays referenced by the activity while the cloud
      * query runs.
      */
     private ObjectCallback mObjectParseListener;
     /**
      * These fields mirror one fetched record; they are filled only inside the query callback and
      * then passed together into the ServiceCall constructor.
      */
     private String objectId;
     private String callNumber;
     private String debtorId;
     private ParseUser technician;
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
     private Branch branch;
     private String hotline;
     private String partsRequestedString;
     private String partsUsedString;
     private boolean isOpen;
     private Integer blackAndWhiteMeterReading;
     private Integer colorMeterReading;
     private Boolean isClosed;
     private ArrayList<ParseObject> preemptivePartsList ;
     private Date createdAt;
     private Date updatedAt;
     private Integer siteTime;
     private ParseObject problemCode,causeCode,repairCode;
     private String problemCodeString,causeCodeString,repairCodeString;
    /**
     * Starts as false rather than null, so the constructor still gets a value when the record has
     * no "isCarryingForward" key.
     */
    private Boolean isCarryingForward = false;
    private Boolean isChargeable = false;
    //Tab Interface
     TabViewPagerAdapter adapter;
     LinearLayout progressStatus;
    private ServiceCall serviceCall;

    /*
     *Parts Requested List
     */
     String[] partsRequested;
     String[] partsUsed;
     String[] preemptiveParts;
     ArrayList<HashMap> preemptivePartsHashMap;
     /**
      * Request codes that onActivityResult tells apart; a picker's result is ignored unless it
      * comes back with one of these.
      */
     public static int REQUEST_PARTS = 6001;
    public static int REQUEST_ISSUE_CODE = 6003;
    /**
     * Null until the query callback builds it, which is why onActivityResult returns early while
     * it is unset.
     */
    ServiceCallEditDetailFragment serviceCallEditDetailFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The query below builds the edit screen again, so a recreated activity restores no old
        // one, which would have no service call.
        super.onCreate(null);
        // Set Service call Layout view
        setContentView(R.layout.activity_service_call);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Set toolbar
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            progressStatus = (LinearLayout)findViewById(R.id.progress_status);
            mLineNoContent = (LinearLayout)findViewById(R.id.blank_slate_view);

        // Keeps the keyboard hidden on entry, even though the edit fragment contains text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            // Set the default title on the action bar
            setTitle("My Service Calls");

            // Any exception thrown while starting the query is only printed, leaving the layout as
            // inflated with no fragment.
            try {

                // A missing extra gives null, which is passed on unchanged to the query.
                String serviceCallId = getIntent().getStringExtra("serviceCallId");

            queryServiceCalls(serviceCallId);

            } catch(Exception e) {
                e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The activity is already finishing by this point, so returning the superclass result only
        // completes the standard menu handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishing directly skips the default back handling, which would first pop the fragment
        // transaction added to the back stack and leave an empty content frame.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode,data);
        // A result that arrives before the service call has loaded has no screen to fill.
        if (serviceCallEditDetailFragment == null) return;

        if(requestCode == REQUEST_PARTS){
            if(resultCode == RESULT_OK){
                // The text starts empty, and each branch below appends every returned entry to it.
                String displayParts = "";
                // serviceCallEditDetailFragment is created only once the query callback has
                // returned a service call. Only the first matching layout key
                // is handled. Each entry is prefixed with a newline, so ["A", "B"] displays as
                // "\nA\nB".
                if(data.getExtras() != null && data.getExtras().containsKey("partsRequestLayout")) {

                    serviceCallEditDetailFragment.getPartsRequestedText().setText(displayParts);
                    partsRequested = data.getStringArrayExtra("partsRequested");

                    for (String aPartsRequested : partsRequested) {
                        displayParts = displayParts + "\n" + aPartsRequested;

                    }
                    serviceCallEditDetailFragment.getPartsRequestedText().setText(displayParts);
                    serviceCallEditDetailFragment.setmPartsRequested(partsRequested);
                }

                else if(data.getExtras() != null && data.getExtras().containsKey("partsUsedLayout")) {

                    partsUsed = data.getStringArrayExtra("partsUsed");

                    for (String aPartsUsed : partsUsed) {
                        displayParts = displayParts + "\n" + aPartsUsed;

                    }
                    serviceCallEditDetailFragment.getPartsUsedText().setText(displayParts);
                    serviceCallEditDetailFragment.setPartsUsed(partsUsed);
                }

                else if(data.getExtras() != null && data.getExtras().containsKey("preemptivePartsLayout")){

                    preemptiveParts = data.getStringArrayExtra("preemptiveParts");
                    for(String aPartsUsed: preemptiveParts){
                        displayParts = displayParts + "\n" + aPartsUsed;
                    }
                    serviceCallEditDetailFragment.getPreemptiveParts().setText(displayParts);
                    serviceCallEditDetailFragment.setmPreemptivePartsRequested(preemptiveParts);

                    try{
                        // Casting through the raw ArrayList type lets the compiler accept the
                        // conversion without checking element types; any exception from reading or
                        // setting the list is only printed.
                        preemptivePartsHashMap = (ArrayList<HashMap>) (ArrayList) data.getStringArrayListExtra("preemptivePartsData");
                        serviceCallEditDetailFragment.setPreemptivePartsList(preemptivePartsHashMap);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }


            }
        }
        else if(requestCode == REQUEST_ISSUE_CODE){
            if(resultCode == RESULT_OK){
                // These three checks are not chained with else, so a result that carries several
                // keys updates each code, and every one of them reads the same "objectId" extra.
                if(data.getExtras() != null && data.getExtras().containsKey("causeCodesString"))
                {
                    String displayString = data.getStringExtra("causeCodes");
                    String objectId = data.getStringExtra("objectId");
                    serviceCallEditDetailFragment.setCauseCodeObjectId(objectId);
                    serviceCallEditDetailFragment.getCauseCodes().setText(displayString);
                }
                if(data.getExtras() != null && data.getExtras().containsKey("problemCodesString"))
                {
                    String displayString = data.getStringExtra("problemCodes");
                    String objectId = data.getStringExtra("objectId");
                    serviceCallEditDetailFragment.setProblemCodeObjectId(objectId);
                    serviceCallEditDetailFragment.getProblemsCodes().setText(displayString);
                }
                if(data.getExtras() != null && data.getExtras().containsKey("repairCodesString"))
                {
                    String displayString = data.getStringExtra("repairCodes");
                    String objectId = data.getStringExtra("objectId");
                    serviceCallEditDetailFragment.setRepairCodeObjectId(objectId);
                    serviceCallEditDetailFragment.getRepairCodes().setText(displayString);
                }

            }
        }
    }
    /**
     * Left empty, so an update reported by the edit fragment triggers nothing in this activity.
     */
    @Override
    public void onServiceCallUpdateInteractionListener(ServiceCall serviceCall) {

    }

    public void queryServiceCalls(String serviceCallId) {

        // The query is scoped to the currently logged-in Parse user's object id.
        String userId = ParseUser.getCurrentUser().getObjectId();

        // Both callbacks run once the cloud request finishes, after onCreate has returned.
        mObjectParseListener = new ObjectCallback() {
            @Override
            public void onParseAsyncTaskComplete(Object results) {
                try {
                    // A null result means no matching record, so the progress view is swapped for
                    // the blank slate.
                    if (results == null) {
                        mLineNoContent.setVisibility(View.VISIBLE);
                        progressStatus.setVisibility(View.GONE);


                    } else{

                        ParseObject result = (ParseObject)results;

                        Log.i("SERVICECALLS", result.toString());
                        objectId = result.getObjectId();
                        technician=result.getParseUser("technician");
                        // If this cast to Branch fails, the catch below runs before the progress
                        // view is hidden, so the spinner stays visible behind the toast.
                        branch=(Branch)result.getParseObject("branch");
                        callNumber=result.getString("callNumber");
                        debtorId=result.getString("debtorId");
                        // The five address parts are joined with newlines; Java string
                        // concatenation turns an absent part into the text "null", for example "1
                        // Main St\nnull\nnull\nCity\n1234".
                        addressId= result.getString("address1")+"\n"+result.getString("address2")
                                +"\n"+result.getString("address3")+"\n"+result.getString("city")
                                +"\n"+result.getString("zip");
                        reportedBy=result.getString("contactPerson");
                        reportedFault=result.getString("seviceCallDescription");
                        serialNumber=result.getString("serialNumber");
                        itemNumber=result.getString("itemNumber");
                        technicianId=result.getString("technicianId");
                        hotlineNotes=result.getString("hotlineNotes");
                        purchaseOrderNumber=result.getString("purchaseOrderNumber");
                        promiseDate=result.getDate("promiseDate");
                        arrivedAt=result.getDate("arrivedAt");
                        completedAt=result.getDate("completedAt");
                        // Parse's getInt and getBoolean return 0 and false for absent keys, so
                        // these boxed fields are not null after this point.
                        kmTravelled=result.getInt("kmTravelled");
                        siteTime=result.getInt("siteTime");
                        // Reads the same "hotlineNotes" key as hotlineNotes above, so the
                        // constructor receives that value twice.
                        hotline=result.getString("hotlineNotes");
                        partsUsedString = result.getString("partsUsed");
                        partsRequestedString = result.getString("partsRequested");
                        blackAndWhiteMeterReading=result.getInt("blackAndWhiteMeterReading");
                        colorMeterReading=result.getInt("colorMeterReading");
                        isOpen=result.getBoolean("isOpen");
                        isClosed=result.getBoolean("isClosed");
                        isChargeable=result.getBoolean("isChargable");
                        createdAt=result.getCreatedAt();
                        updatedAt=result.getUpdatedAt();
                        // A missing key reads as false.
                        if(result.containsKey("isCarryingForward")){
                            isCarryingForward = result.getBoolean("isCarryingForward");
                        }


                        problemCode = result.getParseObject("problemCode");
                        if(problemCode != null){
                            // Formats a linked code as "code | desc", for example "P1 | Jam". When
                            // a link is absent, the string keeps whatever value it held before,
                            // which is null on first load.
                            problemCodeString = problemCode.getString("code") +" | "+ problemCode.getString("desc");
                        }
                        causeCode = result.getParseObject("causeCode");
                        if(causeCode != null){
                            causeCodeString = causeCode.getString("code") +" | "+ causeCode.getString("desc");
                        }
                        repairCode = result.getParseObject("repairCode");
                        if(repairCode != null){
                            repairCodeString = repairCode.getString("code") +" | "+ repairCode.getString("desc");
                        }

                        // The progress view is hidden before the list cast below, so a failure in
                        // that cast shows the toast over an empty frame.
                        progressStatus.setVisibility(View.GONE);



                        preemptivePartsList = (ArrayList<ParseObject>) result.<ParseObject>getList("preEmptiveParts");
                        // The arguments must follow the ServiceCall constructor's parameter order
                        // exactly; many of them are Strings or Dates, so swapping two of them
                        // still compiles but fills the wrong fields.
                        serviceCall = new ServiceCall(objectId, technician, branch, callNumber, debtorId, addressId, reportedBy, reportedFault, serialNumber, itemNumber, technicianId, hotlineNotes, purchaseOrderNumber, promiseDate, arrivedAt, completedAt, kmTravelled, siteTime, hotline, partsUsedString, partsRequestedString, blackAndWhiteMeterReading, colorMeterReading, isClosed, isOpen, createdAt, updatedAt,preemptivePartsList,problemCodeString,causeCodeString,repairCodeString,isCarryingForward,isChargeable);

                        // Assigning this field is what lets onActivityResult start writing picker
                        // results into the screen.
                        serviceCallEditDetailFragment = new ServiceCallEditDetailFragment();
                        serviceCallEditDetailFragment.setmServiceCall(serviceCall);

                        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        // Because onBackPressed finishes the activity, the back key never pops
                        // this back-stack entry.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.content_frame, serviceCallEditDetailFragment);
                        // The answer can come after the activity saved its state.
                        fragmentTransaction.commitAllowingStateLoss();

                    }
                }catch (ClassCastException e){
                    Toast.makeText(getApplicationContext(),"Oops,something seems to be wrong with the service call, please contact your administrator.", Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }
            }

            @Override
            public void onParseAsyncTaskError(ParseException e) {
                // The progress view stays visible here, and the blank slate is not shown.
                Toast.makeText(getApplicationContext(), "Something went wrong were unable to complete the service call", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        };

        // The request runs asynchronously, and its outcome arrives only through
        // mObjectParseListener.
        CloudService.getServiceCallByID(this, mObjectParseListener, userId,serviceCallId ,0);
    }

    /**
     * Declares a single no-argument callback for an update click, to be implemented outside this
     * class.
     */
    public interface UpdateServiceCallListener {
        void onUpdateClicked();
    }
}
