/*
 * Stand-in for Google Maps' GoogleMap (the Maps SDK needs Google Play services' map renderer, which
 * these machines lack). It draws no tiles: its view holds a plain pin for each marker and the info
 * window shown. Tapping a pin does what the real map does (the marker click listener, else the info
 * window and the camera moved to the marker), a long press on a draggable pin runs the drag
 * listener, tapping the info window its listener, and every change of the camera's target calls the
 * camera idle listener, as the map's first load does.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final FrameLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0));
    private int mapType = 1;
    private int markerCount;
    private View infoWindow;
    private Marker infoWindowMarker;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(FrameLayout view) {
        this.view = view;
        cameraIdle();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markerCount++, options, this::showInfoWindow);
        View pin = new View(view.getContext());
        pin.setBackgroundColor(Color.RED);
        pin.setTag(marker);
        pin.setOnClickListener(v -> {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
        });
        pin.setOnLongClickListener(v -> {
            if (!marker.isDraggable() || markerDragListener == null) {
                return false;
            }
            // A short drag in place: the real map reports each move of the finger.
            markerDragListener.onMarkerDragStart(marker);
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
            return true;
        });
        view.addView(pin, new FrameLayout.LayoutParams(24, 24));
        return marker;
    }

    public void clear() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        view.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target();
        if (target.latitude != camera.target.latitude || target.longitude != camera.target.longitude) {
            camera = new CameraPosition(target);
            cameraIdle();
        }
    }

    private void cameraIdle() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /**
     * One window at a time: the adapter's window, else its contents, else the title and snippet;
     * a marker with none of them shows no window, as on the real map.
     */
    private void showInfoWindow(Marker marker, boolean show) {
        if (show && infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.hideInfoWindow();
        }
        if (marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = null;
        }
        if (!show) {
            return;
        }
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window != null) {
            window.setOnClickListener(v -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            view.addView(window);
            infoWindow = window;
            infoWindowMarker = marker;
        }
    }
}
