// Stand-in for Google Maps' BitmapDescriptorFactory (needs a map renderer): marker icons are not drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_BLUE = 240.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
