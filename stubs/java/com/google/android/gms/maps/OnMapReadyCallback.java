// Stand-in for Google Maps' OnMapReadyCallback (needs Google Play services): receives the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
