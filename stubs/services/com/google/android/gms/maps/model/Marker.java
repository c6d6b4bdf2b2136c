/*
 * Stand-in for Google Maps' Marker (the Maps SDK needs Google Play services' map renderer, which
 * these machines lack): a point on the map with its title and snippet; its info window is shown and
 * hidden by the map it belongs to.
 */
package com.google.android.gms.maps.model;

import java.util.function.BiConsumer;

public final class Marker {

    private final String id;
    private final String title;
    private final String snippet;
    private final boolean draggable;
    private final BiConsumer<Marker, Boolean> infoWindow;
    private LatLng position;
    private boolean infoWindowShown;

    /** Made by the map, which is told through infoWindow when the window is to show or hide. */
    public Marker(String id, MarkerOptions options, BiConsumer<Marker, Boolean> infoWindow) {
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.draggable = options.draggable;
        this.infoWindow = infoWindow;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** The anchor only places the pin's image, which this stand-in doesn't draw. */
    public void setAnchor(float anchorU, float anchorV) {
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        infoWindow.accept(this, true);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindow.accept(this, false);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
