/*
 * Stand-in for Google Maps' UiSettings (the Maps SDK needs Google Play services' map renderer,
 * which these machines lack): the map's own controls, which this stand-in doesn't draw.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
