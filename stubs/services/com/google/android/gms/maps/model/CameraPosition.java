/*
 * Stand-in for Google Maps' CameraPosition (no registry here serves the Maps SDK): the point the
 * camera looks at.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
