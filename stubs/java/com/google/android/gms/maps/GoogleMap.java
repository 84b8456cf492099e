// Stand-in for Google Maps' GoogleMap (needs a map renderer): keeps its markers and camera, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final UiSettings mUiSettings = new UiSettings();

    private final List<Marker> mMarkers = new ArrayList<>();

    private CameraPosition mCameraPosition;

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        mMarkers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.position;
    }

    /**
     * Null until the camera is first moved.
     */
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * The markers on the map, oldest first (stand-in only: lets a test read what the map shows).
     */
    public List<Marker> getMarkers() {
        return mMarkers;
    }
}
