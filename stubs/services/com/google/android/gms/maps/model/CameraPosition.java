/*
 * Stand-in for Google Maps' CameraPosition (the Maps SDK needs Google Play services' map renderer,
 * which these machines lack): the point the camera looks at.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
