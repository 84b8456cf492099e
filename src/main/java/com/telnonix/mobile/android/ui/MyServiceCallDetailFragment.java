/*
 * Shows one service call as a read-only detail screen with a map of its branch. onCreateView reads
 * the call handed in through setServiceCall once, writing each field to its TextView or "NA" when
 * the value is absent. The map loads asynchronously, and onMapReady configures it and draws the
 * branch marker; the map is hidden when the branch has no location. Each lifecycle callback is
 * forwarded to the MapView, which depends on the hosting fragment to pass these events on.
 */
package com.telnonix.mobile.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseObject;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.ServiceCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyServiceCallDetailFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * The call to display. onCreateView reads it without a null check and copies its values into
     * the views only once, so setServiceCall must run before the view is created.
     */
    private ServiceCall mServiceCall;

    //TextViews
    TextView serviceCall , customer , address , reportedBy , reportedFault;
    TextView serialNumber, itemNumber, technician , hotlineNotes , poNumber;
    TextView promisedDate, arrivedAt, completedAt, kmTraveled , hotline;
    TextView meterReading, bwMeterReading, partsUsed , partsRequested;
    TextView preemptiveParts, problemCode, causeCode , repairCode;

    //Maps
    protected MapView mMapView;
    /**
     * Null until onMapReady delivers the map, which lets addMarkersToMap do nothing if it runs
     * before the asynchronous load completes.
     */
    private GoogleMap map;

    public ServiceCall getServiceCall() {
        return mServiceCall;
    }

    /**
     * The call is only stored here and the views read it when they are created, so a call set
     * after onCreateView is not shown until the view is rebuilt.
     */
    public void setServiceCall(ServiceCall serviceCall) {
        this.mServiceCall = serviceCall;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.servic_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_service_call_detail, container, false);

        //Config Maps
        mMapView = (MapView) rootView.findViewById(R.id.map_view);
        // The MapView must receive onCreate with the saved state before getMapAsync or any other
        // forwarded lifecycle call.
        mMapView.onCreate(savedInstanceState);

        serviceCall = (TextView) rootView.findViewById(R.id.service_call_value);
        customer = (TextView) rootView.findViewById(R.id.customer_value);
        address = (TextView) rootView.findViewById(R.id.address_value);
        reportedBy = (TextView) rootView.findViewById(R.id.reported_by_value);
        reportedFault = (TextView) rootView.findViewById(R.id.reported_fault_value);
        serialNumber = (TextView) rootView.findViewById(R.id.serial_number_value);
        itemNumber = (TextView) rootView.findViewById(R.id.item_number_value);
        technician = (TextView) rootView.findViewById(R.id.technician_value);
        hotlineNotes = (TextView) rootView.findViewById(R.id.hotline_notes_value);
        poNumber = (TextView) rootView.findViewById(R.id.po_number_value);
        promisedDate = (TextView) rootView.findViewById(R.id.promised_date_value);
        arrivedAt = (TextView) rootView.findViewById(R.id.arrived_at_value);
        completedAt = (TextView) rootView.findViewById(R.id.completed_at_value);
        kmTraveled = (TextView) rootView.findViewById(R.id.km_traveled_value);
        hotline = (TextView) rootView.findViewById(R.id.hotline_value);
        meterReading = (TextView) rootView.findViewById(R.id.meter_reading_value);
        bwMeterReading = (TextView) rootView.findViewById(R.id.black_white_meter_reading_value);
        partsUsed = (TextView) rootView.findViewById(R.id.parts_used_value);
        partsRequested = (TextView) rootView.findViewById(R.id.parts_requested_value);
        preemptiveParts = (TextView) rootView.findViewById(R.id.parts_preepmtive_value);
        problemCode = (TextView) rootView.findViewById(R.id.problem_code_value);
        causeCode = (TextView) rootView.findViewById(R.id.cause_code_value);
        repairCode = (TextView) rootView.findViewById(R.id.repair_code_value);

        // Each block below follows the same rule: a present value is shown and null becomes "NA".
        // For example, call number 1234 is shown as "#1234".
        if (mServiceCall.getCallNumber() != null) {
            serviceCall.setText("#"+mServiceCall.getCallNumber());
        } else {
            serviceCall.setText("NA");
        }

        // getBranch() is dereferenced directly, so the call must carry a branch; only a null
        // branch name falls back to "NA".
        if (mServiceCall.getBranch().getName() != null) {
            customer.setText(mServiceCall.getBranch().getName());
        } else {
            customer.setText("NA");
        }

        if (mServiceCall.getAddressId() != null) {
            address.setText(mServiceCall.getAddressId());
        } else {
            address.setText("NA");
        }

        if (mServiceCall.getReportedBy() != null) {
            reportedBy.setText(mServiceCall.getReportedBy());
        } else {
            reportedBy.setText("NA");
        }

        if (mServiceCall.getReportedFault() != null) {
            reportedFault.setText(mServiceCall.getReportedFault());
        } else {
            reportedFault.setText("NA");
        }

        if (mServiceCall.getSerialNumber() != null) {
            serialNumber.setText(mServiceCall.getSerialNumber());
        } else {
            serialNumber.setText("NA");
        }

        if (mServiceCall.getItemNumber() != null) {
            itemNumber.setText(mServiceCall.getItemNumber());
        } else {
            itemNumber.setText("NA");
        }

        // Unlike the other fields, the technician's username is tested for emptiness rather than
        // null, so an empty username shows "NA" and the technician must be present.
        if (!mServiceCall.getTechnician().getUsername().isEmpty()) {
            technician.setText(mServiceCall.getTechnician().getUsername());
        } else {
            technician.setText("NA");
        }

        if (mServiceCall.getHotlineNotes() != null) {
            hotlineNotes.setText(mServiceCall.getHotlineNotes());
        } else {
            hotlineNotes.setText("NA");
        }

        if (mServiceCall.getPurchaseOrderNumber() != null) {
            poNumber.setText(mServiceCall.getPurchaseOrderNumber());
        } else {
            poNumber.setText("NA");
        }

        if (mServiceCall.getPromiseDate() != null) {
            // The promise date uses Date.toString(), so it appears in a different format from the
            // arrival and completion times below.
            promisedDate.setText(mServiceCall.getPromiseDate().toString());
        } else {
            promisedDate.setText("NA");
        }

        if (mServiceCall.getArrivedAt() != null) {
            // The pattern gives a two-digit day, the full month name in the default locale, a
            // four-digit year and 24-hour time, followed by a trailing space.
            String pattern = "dd MMMM yyyy HH:mm:ss ";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String arrived_at_date = simpleDateFormat.format(mServiceCall.getArrivedAt());
            arrivedAt.setText(arrived_at_date);
        } else {
            arrivedAt.setText("NA");
        }

        if (mServiceCall.getCompletedAt() != null) {
            String pattern = "dd MMMM yyyy HH:mm:ss ";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String completed_at_date = simpleDateFormat.format(mServiceCall.getCompletedAt());
            completedAt.setText(completed_at_date);
        } else {
            completedAt.setText("NA");
        }

        if (mServiceCall.getKmTravelled() != null) {
            kmTraveled.setText(mServiceCall.getKmTravelled().toString());
        } else {
            kmTraveled.setText("NA");
        }

        if (mServiceCall.getHotline() != null) {
            hotline.setText(mServiceCall.getHotline());
        } else {
            hotline.setText("NA");
        }

        if (mServiceCall.getBlackAndWhiteMeterReading() != null) {
            bwMeterReading.setText(mServiceCall.getBlackAndWhiteMeterReading().toString());
        } else {
            bwMeterReading.setText("NA");
        }

        // The colour meter reading fills the view held in meterReading, while the black-and-white
        // reading above has its own view.
        if (mServiceCall.getColorMeterReading() != null) {
            meterReading.setText(mServiceCall.getColorMeterReading().toString());
        } else {
            meterReading.setText("NA");
        }

        if (mServiceCall.getPartsUsed() != null) {
            partsUsed.setText(mServiceCall.getPartsUsed());
        } else {
            partsUsed.setText("NA");
        }

        if (mServiceCall.getPartsRequested() != null) {
            partsRequested.setText(mServiceCall.getPartsRequested());
        } else {
            partsRequested.setText("NA");
        }

        if (mServiceCall.getProblemCode() != null) {
            problemCode.setText(mServiceCall.getProblemCode());
        } else {
            problemCode.setText("NA");
        }

        if (mServiceCall.getCauseCode() != null) {
            causeCode.setText(mServiceCall.getCauseCode());
        } else {
            causeCode.setText("NA");
        }

        if (mServiceCall.getRepairCode() != null) {
            repairCode.setText(mServiceCall.getRepairCode());
        } else {
            repairCode.setText("NA");
        }

        if (mServiceCall.getPreemptiveParts() != null) {
            // Each part's name becomes one line, so parts named A and B give "A\nB\n", with a
            // newline after the last one too. A null or empty list shows "NA".
            String listPreemptiveParts = "";
            ArrayList<ParseObject> partsArrayList = mServiceCall.getPreemptiveParts();
            if (partsArrayList != null) {
                if (partsArrayList.size() != 0) {
                    for (ParseObject parts : partsArrayList) {
                        listPreemptiveParts += (parts.getString("name") + "\n");
                    }
                    preemptiveParts.setText(""+listPreemptiveParts);
                } else {
                    preemptiveParts.setText("NA");
                }
            } else {
                preemptiveParts.setText("NA");
            }
        } else {
            preemptiveParts.setText("NA");
        }

        // The map is requested only while the fragment is attached. Its callback, onMapReady,
        // later draws the marker and passes getActivity() to MapsInitializer.
        if (isAdded()) {
            mMapView.getMapAsync(this);
        }
        return rootView;
    }


    /**
     * Redraws the map from the current call, and clearing first means a repeat call replaces the
     * marker instead of adding another. With a branch location, it places one blue marker with an
     * empty title and the branch address as its snippet, then centres the camera there at zoom
     * level 14. Without a location, it hides the whole MapView, leaving the text fields only.
     */
    private void addMarkersToMap() {

        if (map != null) {
            map.clear();
            Branch branchLocation = mServiceCall.getBranch();

            if (branchLocation != null && branchLocation.getGeoLocation() != null) {
                LatLng storePos = new LatLng(branchLocation.getGeoLocation().getLatitude(), branchLocation.getGeoLocation().getLongitude());
                map.addMarker(new MarkerOptions().
                        position(storePos).
                        title("").
                        snippet(branchLocation.getAddress()).
                        icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));


                map.moveCamera(CameraUpdateFactory.newLatLngZoom(storePos, 14));
            } else {
                mMapView.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Maps
     */


    @Override
    public void onResume() {
        // Each of these overrides calls super first and then forwards the same event to the
        // MapView, so the map renders, pauses and releases resources in step with the fragment.
        super.onResume();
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

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The my-location and zoom buttons are turned off but all touch gestures stay on, so the
        // user pans and zooms by hand before the marker is drawn.
        map = googleMap;
        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setAllGesturesEnabled(true);

            addMarkersToMap();

            MapsInitializer.initialize(getActivity());

        }
    }
}
