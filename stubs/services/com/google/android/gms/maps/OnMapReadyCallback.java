/*
 * Stand-in for Google Maps' OnMapReadyCallback (the Maps SDK needs Google Play services' map
 * renderer, which these machines lack).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
