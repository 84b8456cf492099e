// Stand-in for Google Maps' BitmapDescriptor (needs a map renderer): a marker icon, never drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
