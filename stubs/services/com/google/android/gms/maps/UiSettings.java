/*
 * Stand-in for Google Maps' UiSettings (no registry here serves the Maps SDK): the map's own
 * controls, which this stand-in doesn't draw.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
