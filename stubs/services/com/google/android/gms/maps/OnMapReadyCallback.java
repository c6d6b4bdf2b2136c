/*
 * Stand-in for Google Maps' OnMapReadyCallback (no registry here serves the Maps SDK).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
