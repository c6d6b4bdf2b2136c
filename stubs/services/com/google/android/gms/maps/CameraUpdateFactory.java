/*
 * Stand-in for Google Maps' CameraUpdateFactory (the Maps SDK needs Google Play services' map
 * renderer, which these machines lack).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target);
    }

    /** The padding only keeps the box off the edges of a drawn map; the centre is the same. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds);
    }
}
