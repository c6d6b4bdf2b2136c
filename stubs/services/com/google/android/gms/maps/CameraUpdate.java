/*
 * Stand-in for Google Maps' CameraUpdate (the Maps SDK needs Google Play services' map renderer,
 * which these machines lack): where the camera is to look, a point or the centre of a box.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }

    CameraUpdate(LatLngBounds bounds) {
        this(new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2));
    }

    LatLng target() {
        return target;
    }
}
