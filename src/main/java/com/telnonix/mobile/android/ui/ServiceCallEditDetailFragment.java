/*
 * Shows one service call and collects what is needed to close it: header details, a branch map,
 * check-in time, kilometres, meter readings, hotline notes, parts and problem, cause and repair
 * codes. onCreateView binds the views and picks one of two setups from the call's carry-forward
 * flag; the carry-forward setup fills recorded values into locked fields, and the edit setup wires
 * the code pickers and loads the map. The Done menu item needs an arrived-at time, which only a
 * successful checkIn writes. isRequiredFieldsValid then copies the field values into instance
 * fields, and UpdateServiceCall passes them to GenericSignatureActivity, while
 * carryForwardServiceCall sends them straight to CloudService.updateServiceCall. Picker screens
 * are started on the host activity, and the public setters let it store the picked code ids and
 * parts lists here.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.interfaces.ObjectCallback;
import com.telnonix.mobile.android.interfaces.ParseObjectCallback;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.ServiceCall;
import com.telnonix.mobile.android.service.CloudService;
import com.telnonix.mobile.android.ui.dialogs.ConfirmationDialog;
import com.telnonix.mobile.android.ui.phone.GenericSignatureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ServiceCallEditDetailFragment extends BaseFragment
        implements OnMapReadyCallback {
    /**
     * Request codes for the parts and code pickers. Both go to
     * getActivity().startActivityForResult, so the results arrive in the host activity's
     * onActivityResult, not in this fragment.
     */
    public static int REQUEST_PARTS = 6001;
    public static int REQUEST_ISSUE_CODE = 6003;
    TextView serviceCall;
    TextView customer;
    TextView address;
    TextView reportedBy;
    TextView reportedFault;
    TextView itemNumber;
    TextView serialNumber;
    ImageView iconCheckIn;
    TextView arrivedAt;
    TextInputEditText kmTravelled;
    TextInputEditText colorMeterReading;
    TextInputEditText blackWhiteMeterReading;
    TextInputEditText hotlineText;
    ProgressBar progressBar;
    ToggleButton toggleButton;
    /**
     * Each picker has an arrow icon and a text field, and both open the same picker screen with
     * the same extras.
     */
    ImageView partsUsedIcon, partsRequestIcon, preemptivePartsIcon, problemsCodesIcon, causeCodesIcon, repairCodesIcon;
    RelativeLayout partsUsedLayout, problemCodesLayout, causeCodesLayout, repairCodeLayout, partsRequestLayout
            , preemptivePartsLayout;
    TextInputEditText preemptiveParts, partsRequestedText, partsUsedText, problemsCodes, causeCodes, repairCodes;
    /**
     * Context of the inflated root view, used for the check-in cloud call.
     */
    Context mContext;
    /**
     * The call being edited. It is read without a null check in onCreateView, so setmServiceCall
     * must run before the view is created.
     */
    private ServiceCall mServiceCall;
    /**
     * The host activity, cast in onAttach; attaching to an activity that does not implement the
     * listener fails at once.
     */
    OnUpdateServiceCallInteractionListener mCallback;
    protected MapView mMapView;
    /**
     * Null until setPreemptivePartsList is called. It is sent as is to the parts picker, the
     * signature screen and the carry-forward update.
     */
    ArrayList<HashMap> preemptivePartsList;
    private GoogleMap map;
    /**
     * Set only through the setters below. Validation checks the code text fields, not these ids,
     * so an id can still be null when the call is sent on.
     */
    String problemCodeObjectId, causeCodeObjectId, repairCodeObjectId;
    /**
     * Confirms before check-in; confirming runs checkIn, which dismisses the dialog itself.
     */
    ConfirmationDialog confirmationDialog;
    /**
     * Holds the hotline text as copied by isRequiredFieldsValid; it keeps its previous value when
     * the field is empty.
     */
    String strHotlineNotes;
    /**
     * The doubles parsed from the text fields by isRequiredFieldsValid.
     */
    double kmTraveledValue, blackWhiteMeterReadingValue, colorMeterReadingValue;
    /**
     * Only the toggle listener attached in onCreateView changes this, in both modes.
     */
    Boolean isChargeable = false;
    /**
     * Created once in onCreateView and reused by checkIn and carryForwardServiceCall, so only one
     * of them should show it at a time.
     */
    private ProgressDialog progressDialog;
    /**
     * Current picker selections, sent to the parts screen. They start as empty arrays, so the
     * extras are not null unless a setter passes null.
     */
    String[] mPreemptivePartsRequested = new String[0];
    String[] mPartsRequested = new String[0];
    String[] mPartsUsed = new String[0];
    /**
     * Filled from the parts text fields on every isRequiredFieldsValid run, even when validation
     * fails.
     */
    String partsUsedString, partsRequestString;

    @Override
    public int getTitleResourceId() {
        return R.string.servic_title;
    }

    public ServiceCall getmServiceCall() {
        return mServiceCall;
    }

    /**
     * Call before the fragment's view is created; onCreateView and both setup methods read this
     * value.
     */
    public void setmServiceCall(ServiceCall mServiceCall) {
        this.mServiceCall = mServiceCall;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_my_service_edit_call_detail,
                container, false);
        mContext = root.getContext();

        mMapView = (MapView) root.findViewById(R.id.map_view);
        // MapView must receive the saved state in onCreate before the lifecycle calls forwarded
        // below.
        mMapView.onCreate(savedInstanceState);
        serviceCall = (TextView) root.findViewById(R.id.service_call_value);
        customer = (TextView) root.findViewById(R.id.customer_value);
        address = (TextView) root.findViewById(R.id.address_value);
        reportedBy = (TextView) root.findViewById(R.id.reported_by_value);
        reportedFault = (TextView) root.findViewById(R.id.reported_fault_value);
        itemNumber = (TextView) root.findViewById(R.id.item_number_value);
        serialNumber = (TextView) root.findViewById(R.id.serial_number_value);
        iconCheckIn = (ImageView) root.findViewById(R.id.icon_arrived_at);
        arrivedAt = (TextView) root.findViewById(R.id.arrived_at_value);
        kmTravelled = (TextInputEditText) root.findViewById(R.id.km_traveled_value);
        colorMeterReading = (TextInputEditText) root.findViewById(R.id.colour_meter_reading_value);
        blackWhiteMeterReading = (TextInputEditText) root.findViewById(R.id.black_white_meter_reading_value);
        progressDialog = new ProgressDialog(getContext());
        hotlineText = (TextInputEditText) root.findViewById(R.id.hotline_value);
        partsUsedLayout = (RelativeLayout) root.findViewById(R.id.parts_used_layout);
        partsUsedText = (TextInputEditText) root.findViewById(R.id.parts_used_value);
        problemCodesLayout = (RelativeLayout) root.findViewById(R.id.problem_code_layout);
        causeCodesLayout = (RelativeLayout) root.findViewById(R.id.causes_codes_layout);
        repairCodeLayout = (RelativeLayout) root.findViewById(R.id.repair_codes_layout);
        preemptivePartsLayout = (RelativeLayout) root.findViewById(R.id.preemtive_parts_layout);
        preemptiveParts = (TextInputEditText) root.findViewById(R.id.preemtive_parts_value);
        partsRequestLayout = (RelativeLayout) root.findViewById(R.id.parts_requested_layout);
        partsRequestedText = (TextInputEditText) root.findViewById(R.id.parts_requested_value);
        problemsCodes = (TextInputEditText) root.findViewById(R.id.problem_codes_value);
        causeCodes = (TextInputEditText) root.findViewById(R.id.causes_codes_value);
        repairCodes = (TextInputEditText) root.findViewById(R.id.repair_codes_value);
        partsUsedIcon = (ImageView) root.findViewById(R.id.parts_used_arrow_right);
        preemptivePartsIcon = (ImageView) root.findViewById(R.id.preemtive_parts_arrow_right);
        partsRequestIcon = (ImageView) root.findViewById(R.id.parts_requested_arrow_right);
        problemsCodesIcon = (ImageView) root.findViewById(R.id.problem_codes_arrow_right);
        causeCodesIcon = (ImageView) root.findViewById(R.id.causes_codes_arrow_right);
        repairCodesIcon = (ImageView) root.findViewById(R.id.repair_codes_arrow_right);
        toggleButton = (ToggleButton) root.findViewById(R.id.toggleButton1);
        // The map stays hidden until addMarkersToMap finds a branch location.
        mMapView.setVisibility(View.GONE);
        confirmationDialog = new ConfirmationDialog(getContext(), new ConfirmationDialog.onConfirmationListener() {
            @Override
            public void onConfirmationClick() {
                checkIn(mServiceCall.getObjectId(), mServiceCall.getCarryForward());

            }

            @Override
            public void onCancelClick() {
                confirmationDialog.dismiss();
            }
        }, "Confirm Check In", "Are you sure you want to check in");
        // Attached before either setup runs, so the carry-forward setup's setChecked call also
        // updates isChargeable. If the toggle is set to false it is already unchecked and nothing
        // fires, but isChargeable already starts as false.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChargeable = isChecked;
            }
        });
        // A carry-forward call fills recorded values and locks those fields; any other call gets
        // the full edit setup with code pickers and map.
        if (mServiceCall.getCarryForward()) {
            initializeCarryForwardService();
        } else {
            initializeEditServiceCall();
        }
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_service_call, menu);
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_done:
                // arrivedAt is written only by a successful checkIn, so a user who has not checked
                // in gets this error and nothing is sent.
                if (arrivedAt.getText().toString().isEmpty()) {
                    arrivedAt.setError("arrived at field is required.");
                } else {
                    if (mServiceCall.getCarryForward()) {
                        UpdateServiceCall();

                    } else {
                        showDialog(getContext());
                    }
                }

                Log.i("menu_click_action_done", "clicked");
                // Done is reported as handled even when the arrived-at error stops it; any other
                // item returns false so the host can handle it.
                result = true;
                break;

            default:
                break;
        }
        return result;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        if (map != null) {
            this.map.getUiSettings().setMyLocationButtonEnabled(false);
            this.map.getUiSettings().setZoomControlsEnabled(false);
            this.map.getUiSettings().setAllGesturesEnabled(true);
            addMarkersToMap();
            MapsInitializer.initialize(getActivity());


        }
    }

    /**
     * Clears the map and, when the branch has a geo location, puts a blue marker with the branch
     * address as snippet and shows the map; without a location the map is hidden.
     */
    private void addMarkersToMap() {
        if (map != null) {
            map.clear();
            LatLng latLng = null;
            Branch branch = mServiceCall.getBranch();
            if (branch != null && branch.getGeoLocation() != null) {
                latLng = new LatLng(branch.getGeoLocation().getLatitude(), branch.getGeoLocation().getLongitude());

                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("")
                        .snippet(branch.getAddress())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                // Zoom level 14 is fixed and centred on the branch marker.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                mMapView.setVisibility(View.VISIBLE);
            } else {
                mMapView.setVisibility(View.GONE);

            }
        }


    }


    /**
     * Turns the text "null", in any case, into "NA". Callers build the text as "" + value, so a
     * null getter result becomes "null" and then "NA"; a real text value of "NULL" would show as
     * "NA" too. The argument itself must not be null.
     */
    private String checkNull(String strValue) {
        if (strValue.equalsIgnoreCase("null")) {
            return "NA";
        } else {
            return strValue;
        }
    }

    /**
     * Sends the check-in time to CloudService and, on a non-null result, shows that time in
     * arrivedAt and hides the check-in icon. A null result or a cloud error only shows a toast and
     * closes the progress dialog, leaving arrivedAt empty.
     */
    public void checkIn(final String serviceCallId, Boolean isCarryingForward) {
        // Taken once before the call, so the time sent and the time shown are the same.
        final Date arrivedAtDate = new Date();
        confirmationDialog.dismiss();

        progressDialog.setMessage("Checking In ...");
        progressDialog.show();
        CloudService.checkIn(mContext, new ObjectCallback() {
            @Override
            public void onParseAsyncTaskComplete(Object results) {
                try {
                    if (results == null) {
                        Toast.makeText(getContext(), "Oops, something went wrong we are unable to check you in please try again later.",
                                Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    } else {
                        // Two-digit day, full month name in the default locale, four-digit year
                        // and 24-hour time, with a trailing space.
                        String DATE_FORMAT = "dd MMMM yyyy HH:mm:ss ";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
                        String formattedDate = simpleDateFormat.format(arrivedAtDate);
                        arrivedAt.setText(formattedDate);
                        arrivedAt.setTextColor(Color.BLACK);
                        // Clears the error set by the Done check, so the field no longer shows as
                        // missing.
                        arrivedAt.setError(null);
                        // With the icon gone, check-in cannot be started again from this screen.
                        iconCheckIn.setVisibility(View.GONE);
                        progressDialog.dismiss();
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onParseAsyncTaskError(ParseException e) {
                Toast.makeText(getActivity(), "Something went wrong were unable to check in please try again later.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }, serviceCallId, arrivedAtDate, isCarryingForward);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnUpdateServiceCallInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnUpdateServiceCallInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs its host's lifecycle calls forwarded; onResume, onPause, onDestroy and
        // onLowMemory each pass theirs on.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Runs validation first because the extras read the values it copies into fields. If any
     * required field is empty, the errors stay on screen and no activity starts.
     */
    public void UpdateServiceCall() {
        // Validate that all required fields are not null before Update
        if (isRequiredFieldsValid()) {
            Intent intent = new Intent(getActivity(),
                    GenericSignatureActivity.class);
            intent.putExtra("serviceCallId", mServiceCall.getObjectId());
            intent.putExtra("strHotlineNotes", strHotlineNotes);
            // The "int" keys carry double values, as parsed during validation.
            intent.putExtra("intKmTraveled", kmTraveledValue);
            intent.putExtra("intBlackWhiteMeterReading", blackWhiteMeterReadingValue);
            intent.putExtra("intColorMeterReading", colorMeterReadingValue);
            intent.putExtra("partsUsedString", partsUsedString);
            intent.putExtra("partsRequestString", partsRequestString);
            // Null when the host never set a preemptive parts list.
            intent.putExtra("preemptivePartsList", preemptivePartsList);
            intent.putExtra("problemCodeObjectId", problemCodeObjectId);
            intent.putExtra("causeCodeObjectId", causeCodeObjectId);
            intent.putExtra("repairCodeObjectId", repairCodeObjectId);
            intent.putExtra("isCarryingForward", mServiceCall.getCarryForward());
            intent.putExtra("isChargeable", isChargeable);
            startActivity(intent);

        }
    }

    /**
     * Checks hotline, km, both meter readings and the three code fields, setting an error on each
     * empty one. Every check runs even after one fails, so all errors show together. Non-empty
     * fields are copied into the instance fields the senders use.
     */
    public boolean isRequiredFieldsValid() {
        boolean isValid = true;
        partsRequestString = partsRequestedText.getText().toString();
        partsUsedString = partsUsedText.getText().toString();
        if (hotlineText.getText().toString().isEmpty()) {
            hotlineText.setError("Hotline notes cannot be empty.");
            isValid = false;
        } else {
            strHotlineNotes = hotlineText.getText().toString();

        }
        if (kmTravelled.getText().toString().isEmpty()) {
            kmTravelled.setError("Kilometers Travelled  cannot be empty.");
            isValid = false;
        } else {
            // Text that parseDouble cannot read throws NumberFormatException out of this method.
            kmTraveledValue = Double.parseDouble(kmTravelled.getText().toString());


        }
        if (blackWhiteMeterReading.getText().toString().isEmpty()) {
            blackWhiteMeterReading.setError("Black and white meter reading cannot be empty.");
            isValid = false;
        } else {
            blackWhiteMeterReadingValue = Double.parseDouble(blackWhiteMeterReading.getText().toString());
            // Writes back the parsed form, so "1200" in the field becomes "1200.0". The km field
            // is parsed but not rewritten.
            blackWhiteMeterReading.setText(String.valueOf(blackWhiteMeterReadingValue));

        }
        if (colorMeterReading.getText().toString().isEmpty()) {
            colorMeterReading.setError("Colour meter reading cannot be empty.");
            isValid = false;
        } else {
            colorMeterReadingValue = Double.parseDouble(colorMeterReading.getText().toString());
            colorMeterReading.setText(String.valueOf(colorMeterReadingValue));
        }
        // Only the code text is checked; the matching object id is not.
        if (problemsCodes.getText().toString().isEmpty()) {
            problemsCodes.setError("Problem codes cannot be empty.");
            // An empty code field also hides its arrow icon, leaving only the text field to open
            // the picker.
            problemsCodesIcon.setVisibility(View.GONE);
            isValid = false;


        }
        if (causeCodes.getText().toString().isEmpty()) {
            causeCodes.setError("Cause codes cannot be empty.");
            causeCodesIcon.setVisibility(View.GONE);
            isValid = false;

        }

        if (repairCodes.getText().toString().isEmpty()) {
            repairCodes.setError("Repair codes cannot be empty.");
            repairCodesIcon.setVisibility(View.GONE);
            isValid = false;


        }
        return isValid;
    }



    /**
     * Offers COMPLETE, which goes through validation to the signature screen, or CARRY FORWARD,
     * which validates and updates the call directly.
     */
    private void showDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please choose between the relevant options below");

        builder.setPositiveButton("COMPLETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                UpdateServiceCall();
            }
        });

        builder.setNegativeButton("CARRY FORWARD ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                carryForwardServiceCall(getContext());
            }
        });
        builder.show();
    }

    /**
     * Validates and, if every required field has a value, sends the collected values to
     * CloudService.updateServiceCall behind a non-cancelable progress dialog. The code ids,
     * chargeable flag and parts values come from the fields set by validation and the setters.
     */
    private void carryForwardServiceCall(Context context) {
        //  Validate that all required fields are not null before Update
        if (isRequiredFieldsValid()) {
            progressDialog.setMessage(getString(R.string.update_service_call));
            // Non-cancelable so the user cannot leave the dialog while the update is running.
            progressDialog.setCancelable(false);
            progressDialog.show();
            CloudService.updateServiceCall(getContext(), new ParseObjectCallback() {
                @Override
                public void onParseAsyncTaskComplete(ParseObject results) {
                    Log.i("results", results.toString());
                    Intent output = new Intent();
                    // Sets RESULT_OK, but the delayed step below sets 521, and the later call is
                    // the one the caller receives.
                    getActivity().setResult(Activity.RESULT_OK, output);
                    progressDialog.setMessage(getString(R.string.completed_service_call));

                    // Shows the completed message for 2 seconds (2 * 1000 ms) before closing the
                    // dialog and leaving the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            getActivity().setResult(521);
                            getActivity().onBackPressed();

                        }
                    }, (2 * 1000));

                }

                @Override
                public void onParseAsyncTaskError(ParseException e) {
                    // On error the message changes and the dialog closes after the same 2 seconds;
                    // the screen stays open with the entered values.
                    progressDialog.setMessage(getString(R.string.error_service_call));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();

                        }
                    }, (2 * 1000));
                    Log.i("results", e.toString());

                }
            }, mServiceCall.getObjectId(), strHotlineNotes, kmTraveledValue, blackWhiteMeterReadingValue,
                    colorMeterReadingValue, partsUsedString, partsRequestString, preemptivePartsList,
                    problemCodeObjectId, causeCodeObjectId, repairCodeObjectId, null, isChargeable, true, true);

        }
    }


    /**
     * Initializing Service  edit
     */

    private void initializeEditServiceCall() {
        // Edit setup: the code icons and text fields open ServiceCallCodes, with an extra whose
        // key and value name the list to pick from, and the parts icons and text fields open
        // ServiceCallPartsActivity with the current selections.
        problemsCodesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceCallCodes.class);
                intent.putExtra("problemCodes", "problemCodes");
                getActivity().startActivityForResult(intent, REQUEST_ISSUE_CODE);


            }


        });


        causeCodesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceCallCodes.class);
                intent.putExtra("causeCodes", "causeCodes");
                getActivity().startActivityForResult(intent, REQUEST_ISSUE_CODE);

            }

        });


        repairCodesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceCallCodes.class);
                intent.putExtra("repairCodes", "repairCodes");
                getActivity().startActivityForResult(intent, REQUEST_ISSUE_CODE);

            }

        });
        // Header fields are filled only when the call has a call number; the customer name needs a
        // branch.
        if (mServiceCall != null) {
            if (mServiceCall.getCallNumber() != null) {
                // The "#" prefix means this text never equals "null", but the call number is
                // checked above.
                serviceCall.setText(checkNull("#" + mServiceCall.getCallNumber())); //Services Call
                reportedBy.setText(checkNull("" + mServiceCall.getReportedBy())); //Reported By:
                reportedFault.setText(checkNull("" + mServiceCall.getReportedFault())); // Reported Fault:
                itemNumber.setText(checkNull("" + mServiceCall.getItemNumber()));
                serialNumber.setText(checkNull("" + mServiceCall.getSerialNumber()));
                address.setText(checkNull("" + mServiceCall.getAddressId()));

            }
            if (mServiceCall.getBranch() != null) {
                customer.setText(checkNull("" + mServiceCall.getBranch().getName()));
            }

        }
        // Turns on the Done menu for the edit setup.
        setHasOptionsMenu(true);


        iconCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.show();

            }
        });

        preemptivePartsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                // Preemptive parts get both the list of maps and the string array of current
                // selections.
                intent.putExtra("setPreemptivePartsList", getPreemptivePartsList());
                intent.putExtra("preemptiveParts", mPreemptivePartsRequested);
                intent.putExtra("preemptivePartsLayout", "preemptivePartsLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);


            }
        });

        partsRequestIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                intent.putExtra("partsRequested", mPartsRequested);
                // The marker extra names which list the parts screen is editing; the other two
                // parts pickers send their own marker.
                intent.putExtra("partsRequestLayout", "partsRequestLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);


            }
        });

        partsUsedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                intent.putExtra("partsUsed", mPartsUsed);
                intent.putExtra("partsUsedLayout", "partsUsedLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);
            }
        });

        partsRequestedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                intent.putExtra("partsRequested", mPartsRequested);
                intent.putExtra("partsRequestLayout", "partsRequestLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);

            }
        });

        preemptiveParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                intent.putExtra("setPreemptivePartsList", getPreemptivePartsList());
                intent.putExtra("preemptiveParts", mPreemptivePartsRequested);
                intent.putExtra("preemptivePartsLayout", "preemptivePartsLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);

            }
        });
        partsUsedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                intent.putExtra("partsUsed", mPartsUsed);
                intent.putExtra("partsUsedLayout", "partsUsedLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);
            }
        });
        problemsCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceCallCodes.class);
                intent.putExtra("problemCodes", "problemCodes");
                getActivity().startActivityForResult(intent, REQUEST_ISSUE_CODE);


            }
        });

        repairCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceCallCodes.class);
                intent.putExtra("repairCodes", "repairCodes");
                getActivity().startActivityForResult(intent, REQUEST_ISSUE_CODE);


            }
        });
        causeCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceCallCodes.class);
                intent.putExtra("causeCodes", "causeCodes");
                getActivity().startActivityForResult(intent, REQUEST_ISSUE_CODE);


            }
        });

        // Asks for the map only while the fragment is attached; onMapReady then places the branch
        // marker.
        if (isAdded()) {
            mMapView.getMapAsync(this);
        }
    }


    /**
     * Initializing Carry Forward Service Call
     */

    private void initializeCarryForwardService() {
        // Carry-forward setup: each header value falls back to "NA" when null, and each recorded
        // work value is shown and its field disabled, so only missing values can still be entered.
        // No code pickers or map are set up here.
        if (mServiceCall.getCallNumber() != null) {
            serviceCall.setText("#" + mServiceCall.getCallNumber()); //Services Call
        } else {
            serviceCall.setText("NA"); //Services Call

        }
        if (mServiceCall.getBranch() != null && mServiceCall.getBranch().getName() != null) {
            customer.setText(mServiceCall.getBranch().getName());//customer
        } else {
            customer.setText("NA");//customer
        }
        if (mServiceCall.getAddressId() != null) {
            address.setText(mServiceCall.getAddressId()); //Address
        } else {
            address.setText("NA"); //Address
        }

        if (mServiceCall.getReportedBy() != null) {
            reportedBy.setText(mServiceCall.getReportedBy()); //Reported By:
        } else {
            reportedBy.setText("NA"); //Reported By:
        }
        if (mServiceCall.getReportedFault() != null) {
            reportedFault.setText(mServiceCall.getReportedFault()); // Reported Fault:
        } else {
            reportedFault.setText("NA"); // Reported Fault:
        }
        if (mServiceCall.getSerialNumber() != null) {
            serialNumber.setText(mServiceCall.getSerialNumber());  // serialNumber:
        } else {
            serialNumber.setText("NA");  // serialNumber:
        }
        if (mServiceCall.getItemNumber() != null) {
            itemNumber.setText(mServiceCall.getItemNumber());  //itemNumber:
        } else {
            itemNumber.setText("NA");  //itemNumber:
        }


        // Fires the toggle listener when the state changes, which copies the stored chargeable
        // flag into isChargeable.
        if (mServiceCall.getChargeable()) {
            toggleButton.setChecked(true);

        } else {
            toggleButton.setChecked(false);

        }

        // A recorded value locks the field. A missing one leaves it empty with an "NA" hint, so
        // validation still asks for it.
        if (mServiceCall.getKmTravelled() != null) {
            kmTravelled.setText(mServiceCall.getKmTravelled().toString());
            kmTravelled.setEnabled(false);

        } else {
            kmTravelled.setHint("NA");
        }

        if (mServiceCall.getHotline() != null) {
            hotlineText.setText(mServiceCall.getHotline());
            hotlineText.setEnabled(false);

        } else {
            hotlineText.setHint("NA");
        }
        if (mServiceCall.getBlackAndWhiteMeterReading() != null) {
            blackWhiteMeterReading.setText(mServiceCall.getBlackAndWhiteMeterReading().toString());
            blackWhiteMeterReading.setEnabled(false);

        } else {
            blackWhiteMeterReading.setHint("NA");
        }
        if (mServiceCall.getColorMeterReading() != null) {
            colorMeterReading.setText(mServiceCall.getColorMeterReading().toString());
            colorMeterReading.setEnabled(false);

        } else {
            colorMeterReading.setHint("NA");
        }

        if (mServiceCall.getPartsUsed() != null) {
            partsUsedText.setText(mServiceCall.getPartsUsed());
            partsUsedText.setEnabled(false);

        } else {
            partsUsedText.setHint("NA");
        }

        if (mServiceCall.getPartsRequested() != null) {
            partsRequestedText.setText(mServiceCall.getPartsRequested());
            partsRequestedText.setEnabled(false);

        } else {
            partsRequestedText.setHint("NA");
        }
        // A missing value leaves its field empty, with "NA" as the hint, so the required checks
        // still ask for it. A null problem code has no hint.
        if (mServiceCall.getProblemCode() != null) {
            problemsCodes.setText(mServiceCall.getProblemCode());
            problemsCodes.setEnabled(false);

        }


        if (mServiceCall.getCauseCode() != null) {
            causeCodes.setText(mServiceCall.getCauseCode());
            causeCodes.setEnabled(false);

        } else {
            causeCodes.setHint("NA");
        }
        if (mServiceCall.getRepairCode() != null) {
            repairCodes.setText(mServiceCall.getRepairCode());
            repairCodes.setEnabled(false);

        } else {
            repairCodes.setHint("NA");
        }


        // Turns on the Done menu for the carry-forward setup.
        setHasOptionsMenu(true);


        iconCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.show();

            }
        });


        // Only the three parts text fields open pickers here; the parts icons get no listener in
        // this mode.
        partsRequestedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                intent.putExtra("partsRequested", mPartsRequested);
                intent.putExtra("partsRequestLayout", "partsRequestLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);

            }
        });

        preemptiveParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                intent.putExtra("setPreemptivePartsList", getPreemptivePartsList());
                intent.putExtra("preemptiveParts", mPreemptivePartsRequested);
                intent.putExtra("preemptivePartsLayout", "preemptivePartsLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);

            }
        });
        partsUsedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCallPartsActivity.class);
                intent.putExtra("partsUsed", mPartsUsed);
                intent.putExtra("partsUsedLayout", "partsUsedLayout");
                getActivity().startActivityForResult(intent, REQUEST_PARTS);
            }
        });


        // Joins each part's "name" with a trailing newline, so parts named A and B give "A\nB\n".
        // An empty list leaves the field as it is; a null list shows "NA".
        if (mServiceCall.getPreemptiveParts() != null) {
            ArrayList<ParseObject> partsArrayList = mServiceCall.getPreemptiveParts();
            if (partsArrayList != null) {
                if (partsArrayList.size() != 0) {
                    String name = "";
                    for (ParseObject parts : partsArrayList) {
                        name = name + parts.getString("name") + "\n";
                    }
                    preemptiveParts.setText("" + name);
                }
            } else {
                preemptiveParts.setText("NA");
            }
        } else {
            preemptiveParts.setText("NA");
        }


    }

    /**
     * Shows a reminder toast, then navigates up to the parent activity. If the parent belongs to
     * another task, the back stack is rebuilt; otherwise activities above the parent are cleared.
     */
    private void goBack(Activity activity) {
        Toast.makeText(activity, "Remember to sign survey complete", Toast.LENGTH_SHORT).show();
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
            TaskStackBuilder.create(activity).addNextIntentWithParentStack(upIntent).startActivities();
        } else {
            // FLAG_ACTIVITY_CLEAR_TOP reuses the existing parent instance and closes activities
            // above it.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(activity, upIntent);
        }
    }

    /**
     * The host activity must implement this; onAttach checks it.
     */
    public interface OnUpdateServiceCallInteractionListener {
        void onServiceCallUpdateInteractionListener(ServiceCall result);
    }

    /**
     * Getters and setters for the picked code ids, which validation does not check.
     */
    public String getProblemCodeObjectId() {
        return problemCodeObjectId;
    }

    public void setProblemCodeObjectId(String problemCodeObjectId) {
        this.problemCodeObjectId = problemCodeObjectId;
    }

    public String getCauseCodeObjectId() {
        return causeCodeObjectId;
    }

    public void setCauseCodeObjectId(String causeCodeObjectId) {
        this.causeCodeObjectId = causeCodeObjectId;
    }

    public String getRepairCodeObjectId() {
        return repairCodeObjectId;
    }

    public void setRepairCodeObjectId(String repairCodeObjectId) {
        this.repairCodeObjectId = repairCodeObjectId;
    }

    /**
     * These view accessors return the bound TextInputEditText fields as TextView; a setter
     * replaces the field the validator and senders read.
     */
    public TextView getProblemsCodes() {
        return problemsCodes;
    }

    public void setProblemsCodes(TextInputEditText problemsCodes) {
        this.problemsCodes = problemsCodes;
    }

    public TextView getCauseCodes() {
        return causeCodes;
    }

    public void setCauseCodes(TextInputEditText causeCodes) {
        this.causeCodes = causeCodes;
    }

    public TextView getRepairCodes() {
        return repairCodes;
    }

    public void setRepairCodes(TextInputEditText repairCodes) {
        this.repairCodes = repairCodes;
    }

    /**
     * Also sent to the parts screen as "setPreemptivePartsList" when it opens.
     */
    public ArrayList<HashMap> getPreemptivePartsList() {
        return preemptivePartsList;
    }

    public void setPreemptivePartsList(ArrayList<HashMap> preemptivePartsList) {
        this.preemptivePartsList = preemptivePartsList;
    }

    public String[] getmPreemptivePartsRequested() {
        return mPreemptivePartsRequested;
    }

    public void setmPreemptivePartsRequested(String[] mPreemptivePartsRequested) {
        this.mPreemptivePartsRequested = mPreemptivePartsRequested;
    }

    /**
     * Current parts-used selection passed to the parts screen; it defaults to an empty array.
     */
    public String[] getPartsUsed() {
        return mPartsUsed;
    }

    public void setPartsUsed(String[] partsUsed) {
        mPartsUsed = partsUsed;
    }

    public String[] getmPartsRequested() {
        return mPartsRequested;
    }

    public void setmPartsRequested(String[] mPartsRequested) {
        this.mPartsRequested = mPartsRequested;
    }

    public TextView getPreemptiveParts() {
        return preemptiveParts;
    }

    public void setPreemptiveParts(TextInputEditText preemptiveParts) {
        this.preemptiveParts = preemptiveParts;
    }

    public TextView getPartsUsedText() {
        return partsUsedText;
    }

    public void setPartsUsedText(TextInputEditText partsUsedText) {
        this.partsUsedText = partsUsedText;
    }

    public TextView getPartsRequestedText() {
        return partsRequestedText;
    }

    public void setPartsRequestedText(TextInputEditText partsRequestedText) {
        this.partsRequestedText = partsRequestedText;
    }
}
